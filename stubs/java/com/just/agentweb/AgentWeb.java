// Replacement for AgentWeb (com.just.agentweb): the builder chain BaseWebActivity uses
// (with -> ... -> createAgentWeb -> ready -> go): puts the WebView into the parent, applies the
// settings, the download listener and both clients, then loads the URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The Builder holds every setting until createAgentWeb copies it and adds the WebView to the
 * parent at once. PreAgentWeb.ready applies the security removals, settings, download listener and
 * both clients only the first time it is called, and go runs ready before loading the URL.
 */
public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final IAgentWebSettings mSettings;
    private final WebChromeClient mWebChromeClient;
    private final WebViewClient mWebViewClient;
    private final WebView mWebView;
    private final SecurityType mSecurityType;
    private final UrlLoader mUrlLoader;
    private final WebLifeCycle mWebLifeCycle;
    private final PermissionInterceptor mPermissionInterceptor;

    private AgentWeb(Builder builder) {
        mActivity = builder.mActivity;
        mParent = builder.mParent;
        mLayoutParams = builder.mLayoutParams;
        mSettings = builder.mSettings;
        mWebChromeClient = builder.mWebChromeClient;
        mWebViewClient = builder.mWebViewClient;
        mWebView = builder.mWebView;
        mSecurityType = builder.mSecurityType;
        mUrlLoader = new UrlLoader(mWebView);
        mWebLifeCycle = new WebLifeCycle(mWebView);
        mPermissionInterceptor = builder.mPermissionInterceptor;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * 能后退就后退
     *
     * @return 是否后退了
     */
    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 返回键交给 back()
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return false;
    }

    public UrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /**
     * 构建时设置的权限拦截器，没设置时为 null
     */
    public PermissionInterceptor getPermissionInterceptor() {
        return mPermissionInterceptor;
    }

    // 放进父控件
    private void attach() {
        // Unlike AgentWeb, which creates its own WebView when none is given, this stub adds
        // whatever setWebView supplied, so a WebView must be set before createAgentWeb.
        mParent.addView(mWebView, mLayoutParams);
    }

    // 设置 WebSettings、下载监听、两个 client
    private void setUp() {
        if (mSecurityType == SecurityType.STRICT_CHECK) {
            // 严格模式：去掉旧系统自带的可被页面利用的 JS 接口
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        IAgentWebSettings settings = mSettings;
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(mWebView);
        if (settings instanceof WebListenerManager) {
            ((WebListenerManager) settings).setDownloader(mWebView,
                    new DefaultDownloadImpl(mActivity, mWebView, getPermissionInterceptor()));
        }
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private IAgentWebSettings mSettings;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private WebView mWebView;
        private SecurityType mSecurityType = SecurityType.DEFAULT_CHECK;
        private PermissionInterceptor mPermissionInterceptor;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * 这个替代品不画进度条（唯一的调用者传的高度是 0）
         */
        public Builder useDefaultIndicator(int color, int height) {
            return this;
        }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public Builder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        public Builder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            mPermissionInterceptor = permissionInterceptor;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            mSecurityType = securityType;
            return this;
        }

        /**
         * 建好 AgentWeb，WebView 放进父控件
         */
        public PreAgentWeb createAgentWeb() {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.attach();
            return new PreAgentWeb(agentWeb);
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;
        private boolean mReady;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * 设置 WebView（只做一次）
         */
        public PreAgentWeb ready() {
            if (!mReady) {
                mAgentWeb.setUp();
                mReady = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            mAgentWeb.getUrlLoader().loadUrl(url);
            return mAgentWeb;
        }
    }
}
