/*
 * Fetches a list of image URLs to pre-download for the open ad, on a new thread. Each URL is
 * rewritten through OttHost.replaceHost and the list is passed to the caller's callback. The
 * callback runs on that worker thread, and only when the whole parse succeeds.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.iterface.IPreDownloadCallback;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreDownloadUtils {
    /**
     * 异步请求预下载Open广告地址列表，成功后回调
     */
    public static void getPreOpenAd(final String preUrl, final IPreDownloadCallback callback) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    AdsLog.log("线程－准备预下载Open");
                    // An explicit URL wins. A null or empty one falls back to the shared
                    // Const.preDownloadOpen.
                    String requestUrl = !TextUtils.isEmpty(preUrl) ? preUrl : Const.preDownloadOpen;
                    String query = AdUtils.buildRequestQuery(AdType.OPEN_PREDOWNLOAD, new RequestComponent());
                    InputStream stream = AdStreamLoader.getInstance().openStream(requestUrl, query);
                    // With no stream, the thread ends and the callback is never called.
                    if (null == stream) {
                        return;
                    }
                    String jsonString = AdStreamLoader.getInstance().readStream(stream);
                    AdsLog.log("预下载Open接口数据:" + jsonString);
                    JSONObject json = new JSONObject(jsonString);
                    // A missing status counts as 0, so only an explicit 1 goes on. This differs
                    // from the OTT config endpoint, where success is 0.
                    int status = json.has("status") ? json.getInt("status") : 0;
                    if (status != 1) {
                        return;
                    }
                    JSONArray data = null;
                    if (json.has("data")) {
                        data = json.getJSONArray("data");
                    }
                    // A missing or empty data array ends the thread without calling the callback,
                    // so callers get no "empty list" signal.
                    if (null == data || data.length() <= 0) {
                        return;
                    }
                    ArrayList<String> imgs = new ArrayList<String>();
                    for(int i=0;i<data.length();i++){
                        String img = data.getString(i).trim();
                        imgs.add(OttHost.replaceHost(img));
                    }
                    callback.onSucess(imgs);
                } catch (Exception e) {
                    // A parse error or a null callback lands here and is only logged, so the
                    // caller hears nothing.
                    AdsLog.log(e);
                }
            }
        });
        thread.start();
    }
}
