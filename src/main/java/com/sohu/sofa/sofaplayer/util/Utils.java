package com.sohu.sofa.sofaplayer.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import java.net.URI;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Each byte is masked to 0..255 and offset by 256, so toString yields three hex digits and
     * dropping the first leaves a zero-padded pair. Example: 0x0a gives 266, then "10a", then
     * "0a". Any exception returns "".
     */
    public static String string2MD5(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            StringBuilder hexValue = new StringBuilder(32);
            messageDigest.update(data);
            byte[] md5 = messageDigest.digest();
            for (int i = 0; i < md5.length; i++) {
                int val = md5[i] & 0xff;
                hexValue.append(Integer.toString(val + 256, 16).substring(1));
            }
            return hexValue.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String timeStampToTime(long time){
        // A new formatter on each call uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  sdf.format(new Date(time));
    }

    /**
     * Null or empty input returns "" without hashing; getBytes uses the platform default charset.
     */
    public static String string2MD5(String encryptStr) {
        if(TextUtils.isEmpty(encryptStr)) {
            return "";
        }
        return string2MD5(encryptStr.getBytes());
    }

    /**
     * 获取完整时长 : HH:mm : ss
     */
    public static String getFullDurationStr(long millis) {
        // Negative input gives "00:00". Example: 3725000 ms gives 3725 s, which is 62 min 5 s,
        // which is "1:02:05". Under an hour there is no hour field, so 65000 gives "01:05". Hours
        // are never zero-padded.
        if (millis < 0) {
            return "00:00";
        }
        int seconds = (int) millis / 1000;
        int minutes = (seconds / 60);
        seconds = seconds % 60;
        int hours = (minutes / 60);
        minutes = minutes % 60;

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(String.valueOf(hours)).append(":");
        }
        if (minutes < 10) sb.append("0");
        sb.append(String.valueOf(minutes));
        sb.append(":");
        if (seconds < 10) sb.append("0");
        sb.append(String.valueOf(seconds));
        sb.append("");
        return sb.toString();
    }

    /**
     * Description 设置状态栏是否可见
     *
     * @param visible true 可见; false 不可见
     */
    public static void setStatusBarVisible(Activity activity,boolean visible) {
        // Only the FLAG_FULLSCREEN bit is changed, and the other window flags are kept; the edited
        // attributes take effect only after being passed back through setAttributes.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (visible) {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
        }
    }

    public static String getHost(String url){
        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
            url = "http://" + url;
        }
        String host = "";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        }catch (Exception e){
            e.printStackTrace();
        }
        return host;
    }

    public static String getHostPort(String url){
        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
            url = "http://" + url;
        }
        String host = "";
        String port = "";
        try {
            URI uri = new URI(url);
            host = uri.getHost();
            // getPort is -1 when the URL has no port, so the result then ends in a bare colon, as
            // in "a.com:".
            if(uri.getPort() > 0){
                port = "" + uri.getPort();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return host + ":" + port;
    }

    public static String removeHost(String url){
        if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")){
            url = "http://" + url;
        }
        String result = "";
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            String port = "";
            if (uri.getPort() > 0) {
                port = "" + uri.getPort();
            }
            if(url.toLowerCase().contains("http://")){
                result = url.substring(7);
            }else {
                result = "";
            }
            if(url.toLowerCase().contains("https://")){
                result = url.substring(8);
            }
            // replace removes every occurrence of the host text, including any inside the path or
            // query.
            result = result.replace(host, "");
            if (!port.isEmpty()) {
                result = result.replace(":" + port, "");
            }
            if(result.startsWith("/")){
                result = result.substring(1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


}
