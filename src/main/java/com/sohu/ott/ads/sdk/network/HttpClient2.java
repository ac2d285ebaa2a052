/*
 * Runs an ad request on an I/O worker selected by a template code and delivers the result to a
 * listener on the main thread. loadAds stores the listener in a field and starts a task that calls
 * AdRequestManager. The task posts a Message to a main-looper Handler, which turns the message's
 * what value into the cmd passed to onResult. The listener is a single field per instance, so a
 * later loadAds call replaces the listener that earlier in-flight requests report to.
 */
package com.sohu.ott.ads.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sohu.adsdk.commonutil.TaskUtils;
import com.sohu.ott.ads.sdk.log.Logcat;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.utils.AdRequestManager;

import java.util.ArrayList;

public class HttpClient2 {
    private ResponseListener callback;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Maps message codes to listener codes: 2 becomes 1 for the ad list, 4 becomes 3 for
            // the common ad, and 6 or 10 become 5 for banners. Any other code is ignored.
            switch (msg.what) {
                case 2:
                    callback.onResult(1, msg.obj);
                    break;
                case 4:
                    callback.onResult(3, msg.obj);
                    break;
                case 10:
                case 6:
                    callback.onResult(5, msg.obj);
                    break;
            }
        }
    };

    /**
     * Only targetTpl 1, 3, 5 and 9 start a request. Any other value does nothing, and the listener
     * is never called.
     */
    public void loadAds(final String url, final String params, ResponseListener callback, int targetTpl, final String uuid) {
        this.callback = callback;
        switch (targetTpl) {
            case 1:
                TaskUtils.executeIoTask(new Runnable() {
                    @Override
                    public void run() {
                        // A thrown exception is only logged, so the listener gets no callback at
                        // all for that request.
                        try {
                            ArrayList<AdsResponse> adsResponse = AdRequestManager.getInstance().fetchAdsList(url, params, uuid);
                            handler.obtainMessage(2, adsResponse).sendToTarget();
                        } catch (Exception e) {
                            Logcat.error(e);
                        }
                    }
                });
                break;
            case 3:
                TaskUtils.executeIoTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdCommon adsCommon = AdRequestManager.getInstance().fetchAdCommon(url, params, uuid);
                            handler.obtainMessage(4, adsCommon).sendToTarget();
                        } catch (Exception e) {
                            Logcat.error(e);
                        }
                    }
                });
                break;
            case 5:
                Logcat.info("开始异步请求Banner List广告信息。。。");
                TaskUtils.executeIoTask(new Runnable() {
                    @Override
                    public void run() {
                        AdCommon adCommon = AdRequestManager.getInstance().fetchBannerCommon(url, params, uuid);
                        Logcat.info("异步请求Banner List完成....");
                        handler.obtainMessage(6, adCommon).sendToTarget();
                    }
                });
                break;
            case 9:
                Logcat.info("开始异步请求band广告信息。。。");
                // Issues the same fetchBannerCommon request as case 5 and reports it with the same
                // message code, so the listener cannot tell the two apart.
                TaskUtils.executeIoTask(new Runnable() {
                    @Override
                    public void run() {
                        AdCommon adCommon = AdRequestManager.getInstance().fetchBannerCommon(url, params, uuid);
                        Logcat.info("异步请求band完成....");
                        handler.obtainMessage(6, adCommon).sendToTarget();
                    }
                });
                break;
        }
    }

    /**
     * Receives cmd 1, 3 or 5 on the main thread. The result is the object returned by the matching
     * AdRequestManager fetch.
     */
    public interface ResponseListener {
        void onResult(int cmd, Object result);
    }
}
