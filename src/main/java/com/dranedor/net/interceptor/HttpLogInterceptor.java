/*
 * OkHttp interceptor that logs each call through Timber under the HttpLog tag. The detail level
 * can be changed at any time from any thread. It logs the request line and, at higher levels, the
 * headers and body, then proceeds down the chain. After that it logs status, URL and elapsed time,
 * plus headers and body where the level asks for them. Failures are logged and rethrown unchanged.
 */
package com.dranedor.net.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import timber.log.Timber;

/**
 * 网络日志拦截器，通过 Timber 打印请求和响应
 * <p>
 * BASIC 打印请求行和响应行，HEADERS 再加上请求头，BODY 再加上请求体和响应体
 */
public class HttpLogInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Reads the volatile field once, so a single call logs consistently even if setLevel runs
        // at the same time.
        Level level = this.level;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        Timber.tag(TAG).d("--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null) {
            // 写到另一个 Buffer 里打印，不影响真正发送的请求体
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Timber.tag(TAG).d(buffer.readUtf8());
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Timber.tag(TAG).d("<-- HTTP FAILED: " + e);
            throw e;
        }
        // Covers only the rest of the chain: for example, 250000000 ns elapsed is logged as 250ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        Timber.tag(TAG).d("<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        if (logBody && response.body() != null) {
            // peekBody 复制一份响应体，调用方仍能完整读取
            Timber.tag(TAG).d(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        // Iterates by index, so a repeated header name gets one line per value.
        for (int i = 0; i < headers.size(); i++) {
            Timber.tag(TAG).d(headers.name(i) + ": " + headers.value(i));
        }
    }
}
