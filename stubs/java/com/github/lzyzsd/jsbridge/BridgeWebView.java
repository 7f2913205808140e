// Replacement for the jsbridge library (com.github.lzyzsd.jsbridge): a WebView that keeps the
// Java handlers the page may call by name (see BridgeWebViewClient for the URL format).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    /**
     * 注册页面可调用的处理器，同名的替换旧的
     */
    public void registerHandler(String name, BridgeHandler handler) {
        mHandlers.put(name, handler);
    }

    /**
     * 按名字取处理器，没有时返回 null
     */
    BridgeHandler getHandler(String name) {
        return mHandlers.get(name);
    }
}
