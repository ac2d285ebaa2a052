package com.sohu.ott.ads.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.sohu.adsdk.tracking.TrackingManager;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.model.TrackingEvent;
import com.sohu.ott.ads.sdk.res.AdType;
import com.sohu.ott.ads.sdk.res.Const;
import com.valsaro.base.utils.MD5Utils;
import com.valsaro.base.utils.NetworkUtil;
import com.valsaro.partner.DeviceConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AdUtils {
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void initUserAgent(Context ctx) {
        try {
            String agent = WebSettings.getDefaultUserAgent(ctx);
            if (!TextUtils.isEmpty(agent)) {
                Const.UserAgent = agent;
            }
        } catch (Throwable e) {
            AdsLog.printException(e);
        }
    }

    public static String getUserAgent(Context ctx) {
        return Const.UserAgent;
    }

    public static boolean isNetworkAvailable() {
        return context != null && NetworkUtil.hasAvailableNetwork(context);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(System.currentTimeMillis());
    }

    /**
     * 删除 date 之前 days 天以上未更新的缓存素材
     */
    public static void clearExpired(String date, int days) {
        File dir = getCacheDir();
        if (dir == null) {
            return;
        }
        try {
            long expired = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime() - days * 24L * 3600 * 1000;
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].lastModified() < expired && files[i].delete()) {
                    AdsLog.debug("删除过期素材:" + files[i].getName());
                }
            }
        } catch (Exception e) {
            AdsLog.printException(e);
        }
    }

    /**
     * 前贴素材缓存目录，不可用时返回 null
     */
    public static File getOadCacheDirectory() {
        if (context == null) {
            return null;
        }
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, "oad");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsoluteFile();
    }

    public static File getCacheDir() {
        return getOadCacheDirectory();
    }

    public static boolean isPreloadMode() {
        File dir = getCacheDir();
        return dir != null && dir.exists();
    }

    public static String toFileName(String url) {
        return MD5Utils.getMD5Lower(String.valueOf(url));
    }

    public static String getFileName(String url) {
        return toFileName(url);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isValidUrl(String url) {
        return isNotEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isHostValid(String host) {
        return isNotEmpty(host);
    }

    public static boolean isValidHeaderName(String name) {
        return isNotEmpty(name) && name.matches("[!#$%&'*+.^_`|~0-9A-Za-z-]+");
    }

    /**
     * 曝光上报
     */
    public static void reportImpressions(List<String> impressions, Plugin_ExposeAdBoby body) {
        for (int i = 0; impressions != null && i < impressions.size(); i++) {
            report(body, impressions.get(i), Plugin_VastTag.VAST_IMPRESSION, Plugin_ExposeAction.EXPOSE_SHOW);
        }
    }

    /**
     * 监控 tracking 上报
     */
    public static void reportTrackings(List<TrackingEvent> trackings, Plugin_ExposeAdBoby body, Plugin_ExposeAction action) {
        for (int i = 0; trackings != null && i < trackings.size(); i++) {
            report(body, trackings.get(i).getUrl(), Plugin_VastTag.VAST_NULL, action);
        }
    }

    public static void report(Plugin_ExposeAdBoby body, String url, Plugin_VastTag tag, Plugin_ExposeAction action) {
        if (isValidUrl(url)) {
            TrackingManager.getInstance().saveTracking2Db(body, url, tag, action);
        }
    }

    public static void saveAdsCache(String name, ArrayList<AdsResponse> responses) {
        File dir = getCacheDir();
        if (TextUtils.isEmpty(name) || dir == null || responses == null) {
            return;
        }
        FileOutputStream file = null;
        ObjectOutputStream out = null;
        try {
            file = new FileOutputStream(new File(dir, name));
            out = new ObjectOutputStream(file);
            out.writeObject(responses);
        } catch (Exception e) {
            AdsLog.printException(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                } else if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
                AdsLog.printException(e);
            }
        }
    }

    /**
     * k=v&k=v，值由调用方编码
     */
    public static String buildUrl(Map<String, String> params) {
        return buildQuery(params);
    }

    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public static String buildRequestQuery(AdType adType, RequestComponent component) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("plat", "ott1");
        params.put("c", "tv");
        params.put("sdkVersion", Const.SDK_VERSION);
        params.put("partner", Const.PARTNER_ID);
        params.put("pt", adType == AdType.OPEN_PREDOWNLOAD ? "open" : adType.name().toLowerCase(Locale.US));
        if (!TextUtils.isEmpty(component.getTuv())) {
            params.put("tuv", component.getTuv());
        }
        return buildQuery(params);
    }

    public static String getSver() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuild() {
        return Build.VERSION.INCREMENTAL;
    }

    public static float getDensity() {
        return context == null ? 0 : context.getResources().getDisplayMetrics().density;
    }

    public static String getDisplayMetrics() {
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getImei() {
        try {
            return emptyIfNull(telephony().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            return emptyIfNull(telephony().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * url 安全的 base64
     */
    public static String encode(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String getMac() {
        return context == null ? "" : DeviceConstant.getInstance().getDeviceMacAddress(context);
    }

    /**
     * 有线网卡硬件地址
     */
    public static String getMachw() throws Exception {
        NetworkInterface eth = NetworkInterface.getByName("eth0");
        byte[] mac = eth == null ? null : eth.getHardwareAddress();
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String getSsid() {
        try {
            return emptyIfNull(wifiInfo().getSSID()).replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBssid() {
        try {
            return emptyIfNull(wifiInfo().getBSSID());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            return emptyIfNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * 网络类型：1 wifi，2 移动网络，3 有线，0 无网络
     */
    public static String getWt() {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "0";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "1";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "3";
                default:
                    return "2";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static WifiInfo wifiInfo() {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
