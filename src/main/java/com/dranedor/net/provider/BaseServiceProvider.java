/*
 * Subclasses pass a base URL, an OkHttpClient and a Retrofit interface. The constructor builds
 * Retrofit with the custom Gson converter and the RxJava 3 call adapter, and stores the generated
 * implementation in service.
 */
package com.dranedor.net.provider;

import com.dranedor.net.convert.CustomGsonConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * 接口提供者基类：用传入的 baseUrl 和 OkHttpClient 创建 Retrofit 接口实例
 *
 * @param <T> Retrofit 接口
 */
public abstract class BaseServiceProvider<T> {

    protected T service;

    public BaseServiceProvider(String baseUrl, OkHttpClient client, Class<T> clazz) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(clazz);
    }
}
