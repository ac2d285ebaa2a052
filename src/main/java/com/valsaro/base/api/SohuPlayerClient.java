package com.valsaro.base.api;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.utils.MD5Utils;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.MKeyData;
import com.valsaro.partner.PlayInfoData;
import com.valsaro.partner.PlayerConfig;
import com.valsaro.partner.SetDeviceInfoResult;
import com.valsaro.partner.SettingConstants;
import com.valsaro.partner.SouthMediaCheckInputParameter;
import com.valsaro.partner.SouthMediaCheckResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * OTT 接口客户端
 */
public class SohuPlayerClient {
    /** 接口域名 */
    public static String API_HOST = "https://api.ott.tv.example";

    private static final String PATH_PLAYER_CONFIG = "/ott-api-v4/v4/common/getPlayerConfig.json";
    private static final String PATH_DEVICE_INFO = "/ott-api-v4/v4/common/setDeviceInfo.json";
    private static final String PATH_PLAY_INFO = "/ott-api-v4/v4/video/getPlayInfo.json";
    private static final String PATH_MKEY = "/ott-api-v4/v4/user/getMKey.json";
    private static final String PATH_SNM_CHECK = "/ott-api-v4/v4/snm/mediaCheck.json";

    private static final int TIMEOUT = 10 * 1000;

    private final Gson mGson = new Gson();

    public <T> T request(RequestParam<T> param) throws SohuParseException, SohuSecurityException,
            SohuPlayerException, IOException {
        SdkLogger.d("request: " + param);
        String query = buildQuery(param.getParams());
        boolean post = RequestParam.POST.equals(param.getMethod());
        String url = param.getUrl();
        if (!post && !TextUtils.isEmpty(query)) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(param.getMethod());
            if (post) {
                String body = param.getBody() != null ? param.getBody() : query;
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", param.getBody() != null
                        ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new SohuSecurityException("http " + code);
            }
            if (code < 200 || code >= 300) {
                throw new SohuPlayerException("http " + code + " " + conn.getResponseMessage());
            }
            String json = read(conn.getInputStream());
            T result;
            try {
                result = mGson.fromJson(json, param.getResultType());
            } catch (JsonParseException e) {
                throw new SohuParseException("parse error: " + json, e);
            }
            if (result == null) {
                throw new SohuParseException("empty response");
            }
            return result;
        } finally {
            conn.disconnect();
        }
    }

    public String request(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static RequestParam<PlayerConfig> getPlayerConfigRequset() {
        return common(new RequestParam<>(API_HOST + PATH_PLAYER_CONFIG, RequestParam.GET, PlayerConfig.class))
                .put("model", Build.MODEL)
                .put("buildid", Build.ID)
                .put("sysver", Build.VERSION.RELEASE);
    }

    public static RequestParam<SetDeviceInfoResult> setDeviceInfoRequset() {
        return common(new RequestParam<>(API_HOST + PATH_DEVICE_INFO, RequestParam.POST, SetDeviceInfoResult.class))
                .put("mac", DeviceConstant.getInstance().getDeviceMacAddress(AppContext.getContext()))
                .put("model", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER)
                .put("buildid", Build.ID)
                .put("sysver", Build.VERSION.RELEASE);
    }

    public static RequestParam<SouthMediaCheckResult> getSnmMediaCheckRequest() {
        SettingConstants settings = SettingConstants.getInstance();
        SouthMediaCheckInputParameter input = new SouthMediaCheckInputParameter();
        input.setVid(String.valueOf(settings.getVid()));
        input.setCid(settings.getAid());
        input.setLoginname(settings.getUid());
        input.setFeetype(settings.getFeeType());
        input.setGuid(DeviceConstant.getInstance().getGID());
        return new RequestParam<>(API_HOST + PATH_SNM_CHECK, RequestParam.POST, SouthMediaCheckResult.class)
                .setBody(new Gson().toJson(input));
    }

    public static RequestParam<PlayInfoData> getPlayInfoRequest(long vid, boolean hls) {
        SettingConstants settings = SettingConstants.getInstance();
        return common(new RequestParam<>(API_HOST + PATH_PLAY_INFO, RequestParam.GET, PlayInfoData.class))
                .put("vid", vid)
                .put("hls", hls ? 1 : 0)
                .put("uid", settings.getUid())
                .put("passport", settings.getPassport());
    }

    public static RequestParam<MKeyData> getMKeyRequset(String appKey, String uid, String mobile, long aid, long vid,
            long tvid) {
        long ts = System.currentTimeMillis();
        return common(new RequestParam<>(API_HOST + PATH_MKEY, RequestParam.GET, MKeyData.class))
                .put("api_key", appKey)
                .put("uid", uid)
                .put("mobile", mobile)
                .put("aid", aid)
                .put("vid", vid)
                .put("tvid", tvid)
                .put("ts", ts)
                .put("sign", MD5Utils.getMD5Lower(appKey + uid + vid + ts));
    }

    private static <T> RequestParam<T> common(RequestParam<T> param) {
        SettingConstants settings = SettingConstants.getInstance();
        return param.put("partner", settings.getPartnerNo())
                .put("poid", settings.getPoid())
                .put("plat", settings.getPlatform())
                .put("sver", settings.getSver())
                .put("clienttype", settings.getClientType())
                .put("cv", settings.getAppVersion())
                .put("gid", DeviceConstant.getInstance().getGID());
    }

    private static String buildQuery(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
