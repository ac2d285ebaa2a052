/*
 * Fetches ad content over HTTP GET and saves remote files to disk through one instance that is
 * created when the class loads. openStream builds the request URL from a base URL and a query
 * string, strips whitespace, sets fixed and caller-supplied headers, and returns the response body
 * stream only for a 2xx status, otherwise null. readStream drains such a stream into a String and
 * closes it. download writes a remote file into a directory, reuses an existing file whose size
 * matches, and reports the outcome in a map with "status" and "length" keys.
 */
package com.sohu.ott.ads.sdk.network;

import android.text.TextUtils;

import com.sohu.ott.ads.sdk.log.Logcat;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdStreamLoader {
    /**
     * Assigned in the static block during class initialisation, so getInstance returns the same
     * object on every call.
     */
    private static AdStreamLoader instance;

    public static AdStreamLoader getInstance() {
        return instance;
    }

    static {
        instance = new AdStreamLoader();
    }

    private final String tag = "OnlineDownloadThread";

    private AdStreamLoader(){}

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. The text is
     * decoded with the platform default charset. Returns null for a null stream.
     */
    public String readStream(InputStream inStream) throws IOException {
        if(inStream == null){
            Logcat.error("ReadInputSream::inStream==null");
            return null;
        }
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toString();
    }

    public InputStream openStream(String netUrl, String params){
        return openStream(netUrl, params, null);
    }

    /**
     * Any exception is caught and logged, and the method then returns null. A returned stream
     * keeps its connection open, so the caller must read and close it, for example through
     * readStream.
     */
    public InputStream openStream(String netUrl, String params, Map<String,String> headers) {
        if (TextUtils.isEmpty(netUrl)) {
            Logcat.error("HttpNet getInputStream netUrl is null");
            return null;
        }
        try {
            if (!TextUtils.isEmpty(params)) {
                netUrl += "?" + params;
            }
            netUrl = netUrl.replaceAll(" ", "");
            // Removes tabs, newlines and any other whitespace left after the space removal. For
            // example, "a b\tc" becomes "abc".
            netUrl = netUrl.replaceAll("\\s", "");
            Logcat.error("Request Url=" + netUrl);
            URL url = new URL(netUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestProperty("User-Agent", AdUtils.getUserAgent(null));
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Build-Seri", "sdk-seri=20220427-1014");
            // Caller headers are set after the fixed ones, and setRequestProperty replaces an
            // existing value, so a caller key equal to a fixed one wins. Keys rejected by
            // isValidHeaderName are skipped.
            if(headers!=null){
                Set<String> headerNames = headers.keySet();
                for(String key : headerNames){
                    if(AdUtils.isValidHeaderName(key)){
                        httpURLConnection.setRequestProperty(key, headers.get(key));
                    }
                }
            }
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.setConnectTimeout(Const.NET_TIMEOUT);
            httpURLConnection.setReadTimeout(Const.NET_TIMEOUT);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(false);
            // getResponseCode sends the request. Only 200–299 hands back the body, and every other
            // code disconnects and falls through to null.
            int code = httpURLConnection.getResponseCode();
            Logcat.error("After response...." + code);
            if (code < 300 && code >= 200) {
                return httpURLConnection.getInputStream();
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            Logcat.error(e);
        }
        return null;
    }

    /**
     * 文件下载
     */
    public Map<String,Object> download(String path, File saveDir, String fileName) {
        // The map stays empty when there is no network, so callers can find no "status" key at
        // all. Otherwise "status" is a Boolean and "length" is the byte count, or -1 on failure.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        if (!AdUtils.isNetworkAvailable()) {
            return resultMap;
        }
        Logcat.debug(tag, "开始下载==" + path);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);

            // The value is -1 when the server sends no Content-Length. Such responses are treated
            // as failures by the length check below, even with a 2xx code.
            int length = conn.getContentLength();
            int code = conn.getResponseCode();
            Logcat.debug(tag, "网络文件大小==" + length);
            Logcat.debug(tag, "Code==" + code);
            //只有 2xx 继续下载，未跟随的重定向和错误都视为失败
            if (code < 300 && code >= 200) {
                if(length <= 0){
                    resultMap.put("status", false);
                    resultMap.put("length", -1);
                    return resultMap;
                }

                File file = new File(saveDir, fileName);
                if (file.exists()) {
                    // A local file whose size equals the reported length counts as already
                    // downloaded. For example, with a server length of 2048 and a local file of
                    // 2048 bytes, the result is status true and length 2048, and the body is never
                    // read. A file of any other size is deleted and fetched again.
                    if (file.length() == length) {
                        Logcat.debug(tag, "本地已存在，退出下载");
                        resultMap.put("status", true);
                        resultMap.put("length", new Long(file.length()).intValue());
                        return resultMap;
                    } else {
                        file.delete();
                    }
                }
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // Copies the whole body in 1024-byte reads. The "length" reported afterwards is
                // the server's Content-Length, not a count of the bytes written.
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                out.close();
                in.close();
                Logcat.debug(tag, "文件下载成功~~");
                resultMap.put("status", true);
                resultMap.put("length", length);
            }else {
                resultMap.put("status", false);
                resultMap.put("length", -1);
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or writing gives status false and length -1.
            // The file may then be left partly written.
            Logcat.error(e);
            resultMap.put("status", false);
            resultMap.put("length", -1);
        } finally {
            // The connection and both streams are released here on every path, including the early
            // returns above.
            if (conn != null) {
                try{
                    conn.disconnect();
                }catch(Exception e){
                    Logcat.error(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logcat.error(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logcat.error(e);
                }
            }
        }
        return resultMap;
    }
}
