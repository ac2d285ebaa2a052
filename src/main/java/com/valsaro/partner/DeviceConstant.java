package com.valsaro.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * 设备信息：GID、网络类型、MAC
 */
public class DeviceConstant {
    private static final String PREF_NAME = "sohu_device";
    private static final String KEY_GID = "gid";

    private static final DeviceConstant mInstance = new DeviceConstant();

    private String mGID;
    private Context mContext;

    private DeviceConstant() {
    }

    public static DeviceConstant getInstance() {
        return mInstance;
    }

    public static String getGid(Context context) {
        if (TextUtils.isEmpty(mInstance.mGID)) {
            mInstance.generateGID(context);
        }
        return mInstance.mGID;
    }

    /**
     * 生成或读取已保存的设备 GID
     */
    public synchronized void generateGID(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String gid = sp.getString(KEY_GID, null);
        if (TextUtils.isEmpty(gid)) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            gid = "x" + sha1(androidId + getDeviceMacAddress(mContext) + Build.MODEL);
            sp.edit().putString(KEY_GID, gid).apply();
        }
        mGID = gid;
    }

    public String getGID() {
        return mGID == null ? "" : mGID;
    }

    /**
     * 网络类型："1" wifi，"2" 移动网络，"0" 无网络
     */
    public String getNetworkType() {
        if (mContext == null) {
            return "0";
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    public String getDeviceMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
