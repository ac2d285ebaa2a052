package com.valsaro.base.logsystem.bean;

import com.valsaro.base.utils.StringUtil;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计项基类：按参数名保存统计参数(含公共参数)，转成 url 的 query
 */
public abstract class LogItem implements Logable {

    protected LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    public LogItem() {
        SettingConstants settings = SettingConstants.getInstance();
        put("gid", DeviceConstant.getInstance().getGID());
        put("partner", settings.getPartnerNo());
        put("poid", settings.getPoid());
        put("plat", settings.getPlatform());
        put("cv", settings.getAppVersion());
        put("uid", settings.getUid());
        put("passport", settings.getPassport());
    }

    protected void put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
    }

    protected void put(String key, int value) {
        mParams.put(key, StringUtil.toString(value));
    }

    protected String get(String key) {
        return mParams.containsKey(key) ? mParams.get(key) : "";
    }

    protected int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 参数值做 url 编码后以 & 连接 */
    protected String toQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=");
            try {
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        return true;
    }
}
