/*
 * Keeps a shared table that maps host text to replacement text, and rewrites URLs with it. A
 * static block fills the table with local entries. fetchRemoteHosts can then merge entries from a
 * remote config service on a background thread, while replaceHost reads the table from any thread.
 * A ConcurrentHashMap lets these reads and writes overlap without extra locking.
 */
package com.sohu.ott.ads.sdk.utils;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.res.Const;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class OttHost {
    public static String ottApi="http://api.ott.tv.example/ott-api-v4/v4/common/getConfigInfo.json";
    private static Map<String,String> hostMap=new ConcurrentHashMap<String,String>();
    static{
        // Entries with the same key overwrite each other, so the map holds one entry per distinct
        // key.
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("","");
        hostMap.put("https://","http://");
        AdsLog.log("OttHost====initOttHost local hostMap="+hostMap);
    }

    public static void fetchRemoteHosts(){
        AdsLog.log("OttHost====initOttHost");
        // Returns without a request unless Const.APP_ID equals the literal compared here.
        if(!"".equals(Const.APP_ID)){
            AdsLog.log("OttHost====initOttHost appid is not ott");
            return;
        }
        Thread thread=new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Map<String,String> headerMap=new HashMap<String,String>();
                    headerMap.put("api_key","");
                    headerMap.put("productId","11");
                    Map<String, String> paramsMap=new HashMap<String, String>();
                    paramsMap.put("key", Const.OTT_DOMAIN_KEY);
                    String params = AdUtils.buildQuery(paramsMap);
                    // Both headers and the key parameter go to the OTT config endpoint.
                    // Const.OTT_DOMAIN_KEY picks which domain set the server returns.
                    String jsonStr=AdStreamLoader.getInstance().readStream(AdStreamLoader.getInstance().openStream(ottApi, params,headerMap));
                    if(TextUtils.isEmpty(jsonStr)){
                        return;
                    }
                    AdsLog.log("OttHost====initOttHost jsonStr="+jsonStr);
                    JSONObject json = new JSONObject(jsonStr);
                    int status = json.getInt("status");
                    // For this endpoint, status 0 means success; other values leave the table as
                    // it is.
                    if (status == 0) {
                        JSONObject data = json.getJSONObject("data");
                        Iterator<String> it = data.keys();
                        while(it.hasNext()){
                            String key = it.next();
                            String value = data.getString(key);
                            // A remote entry replaces a local one with the same key, and new keys
                            // are added.
                            hostMap.put(key, value);
                        }
                        AdsLog.log("OttHost====initOttHost update hostMap="+hostMap);
                    }
                } catch (Exception e) {
                    // A network or JSON failure is only logged, and the local table stays in use.
                    AdsLog.log(e);
                }
            }
        });
        // Returns at once; callers of replaceHost may still see the local table until this thread
        // finishes.
        thread.start();

    }

    /**
     * 域名转换
     */
    public static String replaceHost(String host){
        // Returns the input unchanged when it is null or empty. If an exception occurs, it returns
        // whatever replacements were done before it.
        try {
            if(!TextUtils.isEmpty(host)){
                AdsLog.log("OttHost====changeHost old host="+host);
                Set<String> keySet = hostMap.keySet();
                Iterator<String> it = keySet.iterator();
                while(it.hasNext()){
                    String domainname = it.next();
                    if(AdUtils.isHostValid(domainname)){
                        String ip = hostMap.get(domainname);
                        // replaceAll treats the key as a regular expression and the value as a
                        // replacement pattern. The result can also depend on the iteration order
                        // when keys overlap.
                        host=host.replaceAll(domainname, ip);
                    }
                }
                AdsLog.log("OttHost====changeHost new host="+host);
            }
        } catch (Exception ex) {
            AdsLog.log(ex);
        }
        return host;
    }

}
