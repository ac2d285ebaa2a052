/*
 * Provides the single SDK entry object that applies host, partner and domain settings, runs a
 * one-time background initialization of the ad subsystems, and creates ad loaders. prepare and
 * createAdsLoader coordinate through the static prepared flag and the singleton's monitor:
 * prepare's worker thread sets the flag and calls notifyAll, while createAdsLoader waits on that
 * monitor for up to one second if the flag is still false. getInstance must run first, since both
 * methods lock on instance. A marker file at the root of external storage switches debug logging
 * on.
 */
package com.sohu.ott.ads.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sohu.adsdk.tracking.TrackingManager;
import com.sohu.adsdk.upload.UploadPostData;
import com.sohu.adsdk.webview.utils.SohuWebViewConst;
import com.sohu.ott.ads.sdk.core.AdsLoader;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.download.MediaDownloader;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;
import com.sohu.ott.ads.sdk.utils.ContextHolder;
import com.sohu.ott.ads.sdk.utils.OttHost;

import java.io.File;

public class SdkFactory {

    private static SdkFactory instance;
    /**
     * Set to true only by prepare's worker thread once every initialization step has returned
     * normally; an exception there leaves it false.
     */
    private static boolean prepared = false;

    private SdkFactory() {
    }

    public static SdkFactory getInstance() {
        if (instance == null) {
            instance = new SdkFactory();
            // 存在调试文件时打开日志
            File logPath = new File(Environment.getExternalStorageDirectory(), "debug9.txt");
            if (logPath.exists()) {
                AdsLog.setDebug(true);
                TrackingManager.getInstance().setLogStatus(true);
            }

        }
        return instance;
    }

    public static String getVersion() {
        return Const.SDK_VERSION;
    }

    public ILoader createAdsLoader(Context context) {
        long t = System.currentTimeMillis();
        // Checked again inside the lock so a request arriving just after preparation finished
        // skips the wait.
        if (!prepared) {
            synchronized (instance) {
                if (!prepared) {
                    AdsLog.log("sdk createAdsLoader wait=========curr thread==" + Thread.currentThread().getName());
                    try {
                        // 最多等待 prepare 完成 1 秒
                        instance.wait(1000);
                    } catch (Exception e) {
                        AdsLog.log("sdk createAdsLoader Exception======" + e.getMessage());
                        // If the wait is interrupted no loader is created and null is returned.
                        return null;
                    }
                } else {
                    AdsLog.log("sdk createAdsLoader isPrepared true=========curr thread==" + Thread.currentThread().getName());
                }
            }
        }
        // After the one-second timeout the loader is built anyway; the log records how many
        // milliseconds were spent waiting.
        AdsLog.log("sdk createAdsLoader done=========curr thread==" + Thread.currentThread().getName() + "====time==" + (System.currentTimeMillis() - t));
        return new AdsLoader(context);
    }

    /**
     * Null or empty arguments leave the matching Const value unchanged, so callers may pass only
     * the settings they want to override.
     */
    public void prepare(final Context context, String hosts, String partnerId, String domainKey) {
        if (!TextUtils.isEmpty(hosts)) {
            Const.REQUEST_HOST = hosts;
        }
        if (!TextUtils.isEmpty(partnerId)) {
            Const.PARTNER_ID = partnerId;
        }
        if (!TextUtils.isEmpty(domainKey)) {
            Const.OTT_DOMAIN_KEY = domainKey;
        }

        // Runs on the calling thread outside the lock, on every call, even when preparation has
        // already succeeded.
        AdUtils.init(context);
        synchronized (instance) {
            AdsLog.log("sdk prepare开始======Adverst SDK For " + Const.APP_ID + " Version:" + Const.SDK_VERSION);
            AdsLog.log("sdk Build Seri:sdk-seri=20220427-1014");
            final long startTime = System.currentTimeMillis();
            if (!prepared) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 初始化时不持有锁，createAdsLoader 最多等待 1 秒
                        try {
                            AdUtils.initUserAgent(context);
                            ContextHolder.initContext(context);
                            UploadPostData.init(context);
                            MediaDownloader.getInstance().init(context);
                            MediaDownloader.getInstance().clearCache();
                            AdUtils.clearExpired(AdUtils.getCurrentDate(), 30);

                            TrackingManager.getInstance().init(context);
                            TrackingManager.getInstance().setUserAgent(Const.UserAgent);
                            TrackingManager.getInstance().uploadFaile();
                            SohuWebViewConst.UserAgent = Const.UserAgent;
                            OttHost.fetchRemoteHosts();
                            prepared = true;

                            AdsLog.log("sdk prepare结束 curr thread====" + Thread.currentThread().getName() +
                                    "======Adverst SDK For News Version:" + Const.SDK_VERSION + "   time=" + (System.currentTimeMillis() - startTime));
                        } catch (Exception e) {
                            AdsLog.log("sdk prepare Exception in thread======" + e.getMessage());
                        }
                        // Notifies whether initialization succeeded or threw, so a waiting
                        // createAdsLoader resumes at once instead of sitting out the full second.
                        synchronized (instance) {
                            // 完成后唤醒线程，通知 wait 解锁继续执行线程
                            instance.notifyAll();
                        }
                    }
                }).start();
            } else {
                AdsLog.log("sdk prepare结束======Adverst SDK For News Version:" + Const.SDK_VERSION + "   time=" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Retries failed tracking uploads without depending on prepare; a null context returns at once
     * and exceptions are only logged.
     */
    public void uploadFailed(Context mContext) {
        if (mContext == null) {
            return;
        }
        try {
            AdsLog.log("sdk uploadFailed done=========");
            AdUtils.initUserAgent(mContext);
            TrackingManager.getInstance().init(mContext);
            TrackingManager.getInstance().setUserAgent(Const.UserAgent);
            TrackingManager.getInstance().uploadFaile();
        } catch (Exception e) {
            AdsLog.printException(e);
        }
    }

    /**
     * The marker file overrides the argument: if it exists both SDK and tracking logs are forced
     * on; otherwise only the SDK log follows status and the tracking log setting is left
     * unchanged.
     */
    public void setDebugLogStatus(boolean status) {
        File logPath = new File(Environment.getExternalStorageDirectory(), "debug9.txt");
        if (logPath.exists()) {
            AdsLog.setDebug(true);
            TrackingManager.getInstance().setLogStatus(true);
        } else {
            AdsLog.setDebug(status);
        }
    }

}
