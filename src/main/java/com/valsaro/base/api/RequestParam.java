package com.valsaro.base.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求参数：地址、方法、参数和返回类型
 */
public class RequestParam<T> {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String mUrl;
    private final String mMethod;
    private final Class<T> mResultType;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mBody;

    public RequestParam(String url, String method, Class<T> resultType) {
        mUrl = url;
        mMethod = method;
        mResultType = resultType;
    }

    public RequestParam<T> put(String key, Object value) {
        mParams.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public RequestParam<T> setBody(String body) {
        mBody = body;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public Class<T> getResultType() {
        return mResultType;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getBody() {
        return mBody;
    }

    @Override
    public String toString() {
        return mMethod + " " + mUrl + " " + mParams;
    }
}
