// Replacement for AgentWeb (com.just.agentweb): the WebView's download listener, hands each
// download to com.download.library (the library replacement beside it).
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

/**
 * On each download start it asks the interceptor, if one is set, with the page's current URL and
 * the write-storage permission. Unless the interceptor refuses, it builds a request for the URL
 * and enqueues it with a plain adapter listener.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Activity mActivity;
    private final WebView mWebView;
    private final PermissionInterceptor mPermissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
        mWebView = webView;
        mPermissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 拦截器可以拒绝这次下载
        if (mPermissionInterceptor != null && mPermissionInterceptor.intercept(mWebView.getUrl(), STORAGE, "Download")) {
            return;
        }
        taskEnqueue(createResourceRequest(url));
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance(mActivity).url(url);
    }

    protected void taskEnqueue(ResourceRequest request) {
        request.enqueue(new DownloadListenerAdapter());
    }
}
