/*
 * Enum singleton that builds one IHttpApis client when INSTANCE is initialised and groups RxJava
 * Disposables under caller-chosen tags. Callers register each subscription with addTask and later
 * pass the same tag to cancelTask, which disposes the whole group at once.
 */
package com.sohu.sofa.sofaplayer.retrofit;

import com.sohu.sofa.sofaplayer.util.Constants;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网路请求管理类
 *
 */
public enum RetrofitManager {
    INSTANCE;

    private IHttpApis iHttpApi;

    /**
     * Maps each tag to its subscriptions; because these are sets, registering the same Disposable
     * twice under one tag keeps a single entry.
     */
    private HashMap<String, HashSet<Disposable>> subscriptionHashMap = new HashMap<>();

    /**
     * Connect, read and write each time out after 15 seconds, and Gson parses responses. The base
     * URL is read from Constants only here.
     */
    RetrofitManager() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // 设置拦截器
        clientBuilder.addInterceptor(new TestInterceptor());

        // 设置超时时间
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15, TimeUnit.SECONDS);

        iHttpApi = new Retrofit.Builder()
                .baseUrl(Constants.sApiDomain)
                .client(clientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(IHttpApis.class);
    }

    public IHttpApis getHttpApi() {
        return iHttpApi;
    }


    public void addTask(String tag, Disposable disposable) {
        HashSet<Disposable> set = subscriptionHashMap.get(tag);
        if (set == null) {
            set = new HashSet<>();
        }
        set.add(disposable);
        subscriptionHashMap.put(tag, set);
    }

    /**
     * Disposes only the entries that are still active, then drops the tag so a later addTask
     * starts a new set; an unknown tag returns at once.
     */
    public void cancelTask(String tag) {
        HashSet<Disposable> set = subscriptionHashMap.get(tag);
        if (set == null) {
            return;
        }
        for (Disposable disposable: set) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        set.clear();
        subscriptionHashMap.remove(tag);
    }
}
