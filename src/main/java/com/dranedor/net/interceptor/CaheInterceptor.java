/*
 * OkHttp interceptor that checks NetworkManager before each request. When offline, it rewrites the
 * request to accept only cached responses and turns a cache miss into NetworkException. When
 * online, it passes the request on unchanged.
 */
package com.dranedor.net.interceptor;

import com.dranedor.net.exception.NetworkException;
import com.dranedor.utils.net.NetworkManager;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存拦截器：没有网络时只读缓存，有网络时正常请求
 */
public class CaheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkManager.getDefault().isNetworkAvailable()) {
            // 无网络，强制使用缓存
            Response response = chain.proceed(request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build());
            // 没有缓存时 OkHttp 返回 504
            if (response.code() == 504) {
                // Closes the unused 504 response before throwing, so its resources are released.
                response.close();
                throw new NetworkException("当前设备无网络");
            }
            return response;
        }
        return chain.proceed(request);
    }
}
