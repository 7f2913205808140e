/*
 * OkHttp interceptor that refuses every request while the system properties report an HTTP proxy
 * host and port, throwing ProxyInterceptException instead of calling the chain.
 */
package com.dranedor.net.interceptor;

import android.text.TextUtils;

import com.dranedor.net.exception.ProxyInterceptException;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 代理拦截器：设备设置了 HTTP 代理时不发请求，抛出 ProxyInterceptException
 */
public class ProxyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (isProxySet()) {
            throw new ProxyInterceptException("请关闭网络代理");
        }
        return chain.proceed(chain.request());
    }

    /**
     * 系统的 HTTP 代理设置保存在 http.proxyHost / http.proxyPort 里
     */
    private boolean isProxySet() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // Both values must be non-empty; a host with no port counts as no proxy.
        return !TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(proxyPort);
    }
}
