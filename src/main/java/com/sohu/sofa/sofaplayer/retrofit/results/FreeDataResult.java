package com.sohu.sofa.sofaplayer.retrofit.results;

/**
 * 联通免流地址请求结果，resultcode 为 "0" 时 url 为免流地址
 */
public class FreeDataResult {

    private String resultcode;
    private String url;

    public String getResultcode() {
        return resultcode;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "FreeDataResult{" +
                "resultcode='" + resultcode + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
