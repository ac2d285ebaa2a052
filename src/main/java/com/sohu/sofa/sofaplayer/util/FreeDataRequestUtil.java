/*
 * Builds a signed request for a free-data variant of a video URL, and builds a JSON description of
 * the same kind of parameters. requestFreeUrl rewrites the original URL into a query under
 * FREE_DATA_HOST and appends an MD5 signature over that query plus a key. It fetches the result on
 * an IO thread through RetrofitManager and reports the returned URL, or an error, to the listener
 * on the main thread. FreeDataParams.create instead packs a key, a host:port and a query string
 * into pretty-printed JSON. That query is either built fresh or cut out of an existing URL.
 */
package com.sohu.sofa.sofaplayer.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sohu.sofa.sofaplayer.listener.OnRequestFreeDataListener;
import com.sohu.sofa.sofaplayer.retrofit.RetrofitManager;
import com.sohu.sofa.sofaplayer.retrofit.results.FreeDataResult;
import com.valsaro.base.log.SdkLogger;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FreeDataRequestUtil {

    public static final String TAG = "FreeDataRequestUtil";

    /**
     * Sent as the userid value both in the signed request query and in the query that
     * FreeDataParams builds.
     */
    private static final String PHONE_NUMBER = "10000000000";

    /**
     * Public and non-final, so other code can swap the base that prefixes every signed path; it
     * needs a trailing slash because the path is appended directly.
     */
    public static String FREE_DATA_HOST = "http://dir.wo186.tv:809/";

    public static void requestFreeUrl(String originalUrl, final OnRequestFreeDataListener listener) {
        SdkLogger.i("originalVideoUrl: " + originalUrl);
        // http://dir.wo186.tv:809/if5ax/yuanma.mp4?
        // player=2.0&apptype=app&userid=xxx&spid=xxx
        // &pid=xxx&preview=1&portalid=300&spip=xxx&spport=80&spkey=anything
        String paramsStr = "if5ax/" +
                Utils.removeHost(originalUrl) +
                "&player=2.0&apptype=app&userid=" +
                PHONE_NUMBER +
                "&spid=YOUR_SP_ID&pid=YOUR_PID&preview=1&portalid=300&spip=" +
                Utils.getHost(originalUrl) +
                "&spport=80";
        String key = "YOUR_SP_KEY";
        // The signature is the MD5 hex of the whole query so far with the key appended, and it
        // goes on last, so any parameter added after this point would not be covered by it.
        paramsStr += "&spkey=" + Utils.string2MD5(paramsStr + key);
        final String url = FREE_DATA_HOST + paramsStr;
        SdkLogger.i("req liantong url: " + url);
        // subscribeOn moves the network call to the IO scheduler, and observeOn delivers onNext
        // and onError on the main thread, so listener callbacks can touch views.
        RetrofitManager.INSTANCE.getHttpApi().fetchFreeDataUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FreeDataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FreeDataResult result) {
                        SdkLogger.i("req succ: " + result.toString());
                        // Only a result code of "0" counts as success; any other code is routed
                        // into onError, so the listener sees a single failure path.
                        if(result.getResultcode().equals("0")) {
                            if (listener != null) {
                                listener.onRequestSucc(result.getUrl());
                            }
                        }else{
                            this.onError(new Throwable("返回结果非0"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same handler serves network failures and non-zero result codes.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onRequestError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Plain holder serialized by Gson; with no naming policy set, the JSON keys are exactly key,
     * host_port and params.
     */
    public static class FreeDataParams {

        private String key;
        private String host_port;
        private String params;

        /**
         * Shared static instance; pretty printing adds line breaks and indentation, and HTML
         * escaping is off, so '&' and '=' in params stay literal instead of becoming unicode
         * escapes.
         */
        private static Gson mGson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
                .create();

        /**
         * Returns "" for null or empty input. With need_pare, host_port is fixed and the query is
         * built fresh, with spip taken from the URL's host. Without it, host_port comes from the
         * URL and params is the URL's tail with the enkey parameter cut out.
         */
        public static String create(String url, boolean need_pare) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }

            FreeDataParams params = new FreeDataParams();
            params.key = "YOUR_SP_KEY";
            if (need_pare) {
                params.host_port = "dir.wo186.tv:809/if5ax";

                params.params = "player=2.0&apptype=app&userid=" +
                        PHONE_NUMBER +
                        "&spid=YOUR_SP_ID&pid=YOUR_PID&preview=1&portalid=300&spip=" +
                       Utils.getHost(url) +
                        "&spport=80";

            } else {
                params.host_port = Utils.getHostPort(url);

                // Without "apptype" the whole URL is kept and still goes through the enkey removal
                // below.
                if(url.contains("apptype")){
                    url = url.substring(url.indexOf("apptype"));
                }
                SdkLogger.d(url);
                // strip the "&enkey=..." parameter
                if(url.contains("&enkey")){
                    // Scans forward from just past the '&' to the next '&' that is not part of
                    // "&&", or to the end of the string. Example: "apptype=app&enkey=ab&x=1" gives
                    // start 11 and end 20, so "&enkey=ab" is removed, leaving "apptype=app&x=1".
                    int start = url.indexOf("&enkey");
                    int end = start + 1;
                    boolean finish = false;
                    while(end < url.length() && !finish){
                        if( end == url.length() - 1){
                            // At the last index, end steps to the length so that substring keeps
                            // the final character.
                            end ++;
                            finish = true;
                            break;
                        }
                        if(url.charAt(end) == '&' && url.charAt(end - 1) != '&' && url.charAt(end +1) != '&'){
                            finish = true;
                            break;
                        }
                        end ++;
                    }
                    SdkLogger.d("start: " + start + ", end: " + end);
                    String result = url.substring(start,end);
                    SdkLogger.d(result);
                    // replace removes every occurrence of this exact text, not only the one found
                    // at start.
                    url = url.replace(result,"");
                    SdkLogger.d(url);
                }
                params.params = url;
            }
            return mGson.toJson(params);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getHost_port() {
            return host_port;
        }

        public void setHost_port(String host_port) {
            this.host_port = host_port;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }

}
