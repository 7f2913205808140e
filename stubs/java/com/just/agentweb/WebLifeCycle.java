// Replacement for AgentWeb (com.just.agentweb): forwards the screen's lifecycle to the WebView.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView mWebView;

    WebLifeCycle(WebView webView) {
        mWebView = webView;
    }

    public void onResume() {
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * No pauseTimers here, unlike AgentWeb's onPause, which calls it.
     */
    public void onPause() {
        mWebView.onPause();
    }

    /**
     * 先从父控件移除再销毁
     */
    public void onDestroy() {
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}
