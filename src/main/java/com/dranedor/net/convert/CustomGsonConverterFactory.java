/*
 * Retrofit converter factory backed by one Gson instance. Every response type gets a
 * GsonResponseBodyConverter that wraps Gson's adapter for that type. Every request body is
 * serialized by Gson into a JSON body using the declared parameter type.
 */
package com.dranedor.net.convert;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换工厂：响应交给 GsonResponseBodyConverter（先把空的 content / result 去掉），
 * 请求体用 Gson 序列化成 JSON（fastjson 的 JSONObject 按 Map 处理）
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

    private final Gson gson;

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // It never returns null, so this factory takes every response type, and converter
        // factories registered after it are never asked.
        return new GsonResponseBodyConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Serializing with the declared type instead of value.getClass() keeps generic type
        // information.
        return value -> RequestBody.create(gson.toJson(value, type), MEDIA_TYPE);
    }
}
