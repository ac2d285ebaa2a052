package com.sohu.sofa.sofaplayer.retrofit;

import com.valsaro.base.log.SdkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器，打印请求地址
 */
public class TestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SdkLogger.d("request: " + request.url());
        return chain.proceed(request);
    }
}
