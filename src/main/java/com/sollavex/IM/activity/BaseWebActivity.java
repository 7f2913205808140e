/*
 * Hosts a web page in an AgentWeb container built on a bridge-capable WebView, and gives the page
 * native actions through named bridge handlers. onCreate builds the views and loads the URL from
 * getUrl, which appends the serialized login user to the query when login is needed. It then
 * registers handlers for the token, back navigation, image saving, status bar styling, logout and
 * cache clearing. initAd adds a rewarded-video handler only when a user is logged in. The
 * WebViewClient stores each finished page's URL in currentUrl, which drives the token origin
 * check, status bar visibility and the ad listener's navigation, while showAdFunction and status
 * carry one showAd request through to its reply on close.
 */
package com.sollavex.IM.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.ad.OSETRewardVideoCache;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.BitmapUtil;
import com.dranedor.utils.StatusBarUtil;
import com.dranedor.utils.ToastUtil;
import com.dranedor.utils.Utils;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.sollavex.IM.R;
import com.sollavex.entity.LoginResult;
import com.sollavex.entity.StatusBarModel;
import com.sollavex.tencent.bean.UserInfo;
import com.sollavex.utils.DataCleanManager;
import com.sollavex.utils.LoginInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BaseWebActivity extends AppCompatActivity {
    public String TAG = "BaseWebActivity";
    private LinearLayout mLinearLayout;
    private BridgeWebView webView;
    private View viewBar;
    /**
     * Stays empty until the first onPageFinished. After that, substring checks on it choose the
     * status bar and ad behaviour, and getToken compares its origin with the launch URL.
     */
    private String currentUrl = "";
    private List<String> loadUrlList = new ArrayList<>();
    protected AgentWeb mAgentWeb;
    /**
     * Set when an ad shows on the game popup page and cleared once a progress event on the game
     * index page has reloaded it, so the game index reloads once after such an ad.
     */
    private boolean offLine = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. With no needLogin extra,
     * getUrl treats it as true and appends the login info.
     */
    public static void start(Context context, String data) {
        Intent starter = new Intent(context, BaseWebActivity.class);
        starter.putExtra("data", data);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
    /**
     * Passing false for needLogin makes getUrl return data unchanged.
     */
    public static void start(Context context, String data, boolean needLogin) {
        Intent starter = new Intent(context, BaseWebActivity.class);
        starter.putExtra("data", data);
        starter.putExtra("needLogin",needLogin);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_web);
        viewBar = findViewById(R.id.view_bar);
        mLinearLayout = findViewById(R.id.container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        long startTime = System.currentTimeMillis();
        // webView must be assigned before getWebViewClient runs, because that client builds its
        // BridgeWebViewClient from this field when it is constructed, and setWebView hands the
        // same instance to AgentWeb.
        webView = new BridgeWebView(this);
        // go starts loading the URL from getUrl at once; the bridge handlers below are registered
        // after this call returns.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件。
                .useDefaultIndicator(-1, 0)//使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 IAgentWebSettings。
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(getWebViewClient())
                .setWebView(webView)//自定义 WebView
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(getUrl());

        Log.i("Info", "---------dddddd init used time:" + (System.currentTimeMillis() - startTime));
        // Replies with the logged-in user as Gson JSON, but only while the current page's scheme
        // and authority (host plus any port) equal those of the launch URL. Before any page has
        // finished, currentUrl is empty, its scheme is null and the check fails. On a mismatch the
        // handler returns without calling back, so the page's callback never fires.
        webView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("wxk", "webview getToken :" + data);
                // Only a page of the origin this screen opened gets the token.
                Uri page = Uri.parse(currentUrl), opened = Uri.parse(getIntent().getStringExtra("data"));
                if (!TextUtils.equals(page.getScheme(), opened.getScheme()) || !TextUtils.equals(page.getAuthority(), opened.getAuthority())) {
                    return;
                }
                // If no user is stored, Gson serializes the null as the text null, and that is
                // what the page receives.
                LoginResult user = LoginInfo.getUser();
                function.onCallBack(new Gson().toJson(user));
            }
        });
        // Goes back in web history when there is any; otherwise closes this activity. No reply is
        // sent to the page.
        webView.registerHandler("goback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("ddd").e("webView.canGoBack() " + webView.canGoBack());
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Accepts raw base64 or a data URL. For a data URL of the form data:image/png;base64,XYZ,
        // splitting on commas and taking element 1 yields XYZ, the text between the first comma
        // and any second one.
        webView.registerHandler("saveInviteImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String substring = data;
                if (data.contains(",")) {
                    substring = data.split(",")[1];
                }

                // A positive value from the gallery save counts as success and is answered with 1;
                // anything else is answered with 0.
                long result = BitmapUtil.savePicToSystemGallery(Utils.getContext(), BitmapUtil.base64StrToBitmap(substring));
                if (result > 0) {
                    function.onCallBack("1");
                } else {
                    function.onCallBack("0");
                }
            }
        });
        //切换状态栏颜色
        webView.registerHandler("setStatusBar", new BridgeHandler() {
            // Maps the JSON to StatusBarModel. full hides the spacer view above the page, dark
            // selects dark status bar text, and a color exactly seven characters long, such as a
            // #RRGGBB value, recolours the spacer. A nine-character #AARRGGBB value has the wrong
            // length, so the colour is left unchanged.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("wxk", "webView setStatusBar = " + data);
                StatusBarModel statusBarModel = new Gson().fromJson(data, StatusBarModel.class);
                if (statusBarModel.isFull()) {
                    viewBar.setVisibility(View.GONE);
                } else {
                    viewBar.setVisibility(View.VISIBLE);
                }

                if (statusBarModel.isDark()) {
                    //设置状态栏黑色字体
                    StatusBarUtil.setDarkMode(BaseWebActivity.this);
                } else {
                    //设置状态栏白色字体
                    StatusBarUtil.setLightMode(BaseWebActivity.this);
                }

                if (statusBarModel.getColor() != null && statusBarModel.getColor().length() == 7) {
                    viewBar.setBackgroundColor(Color.parseColor(statusBarModel.getColor()));
                }

            }
        });
        // Clears the web disk cache, then logs out of the IM session. The success and error paths
        // run the same cleanup, so local user data is cleared, the home activity closed and the
        // login screen opened even when the remote logout reports an error.
        webView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Timber.tag("dddd").e("webView logout----------");
                AgentWebConfig.clearDiskCache(BaseWebActivity.this);
                TUILogin.logout(new TUICallback() {
                    @Override
                    public void onSuccess() {
                        UserInfo.getInstance().cleanUserInfo();
                        LoginInfo.clearUser();
                        AppManager.getInstance().finishActivity(YunyouHomeActivity.class);
                        AppManager.getInstance().openActivity(LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        UserInfo.getInstance().cleanUserInfo();
                        LoginInfo.clearUser();
                        AppManager.getInstance().finishActivity(YunyouHomeActivity.class);
                        AppManager.getInstance().openActivity(LoginActivity.class);
                        finish();
                    }
                });

            }
        });

        // Cleans the app's internal cache and shows a short toast; no reply is sent to the page.
        webView.registerHandler("clearCache", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                DataCleanManager.cleanInternalCache(BaseWebActivity.this);
                ToastUtil.showShort("已清理");
            }
        });

        // initAd reads the user's id, so it runs only for a logged-in user; without one, no showAd
        // handler is registered.
        if (LoginInfo.getUser() != null) {
            initAd();
        }
        // Both callbacks are empty, so the outcome of the storage permission request is not acted
        // on here.
        PermissionUtils.permissionGroup("STORAGE").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            }
        }).request();
    }

    /**
     * Preloads a rewarded video for the current user, then registers showAd. It relies on
     * LoginInfo.getUser() being non-null, which onCreate checks before calling it.
     */
    private void initAd() {
        //广告
        OSETRewardVideoCache.getInstance()//创建激励视频缓存类
                .setContext(this)//将activity设置为当前的上下文
                .setPosId("YOUR_OSET_POS_ID")//设置posId
                .setUserId(LoginInfo.getUser().id)//设置userId
                .startLoad();//开始加载激励视频
        //广告
        webView.registerHandler("showAd", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("wxk", "webview ---showAd ");
                // Each call replaces the stored callback and resets status to 0. The reply
                // therefore goes to the latest caller and starts out as not rewarded.
                showAdFunction = function;
                status = 0;
                OSETRewardVideoCache.getInstance()
                        .setOSETVideoListener(osetVideoListener)
                        .showAd(BaseWebActivity.this);//显示激励视频
            }
        });
    }

    /**
     * Set by showAd and used by onError and onClose to answer the page; it stays null until showAd
     * is first called.
     */
    private CallBackFunction showAdFunction;
    /**
     * Stays 0 until onReward's verification succeeds, then becomes 1; onClose reports it to the
     * page.
     */
    private int status = 0;
    /**
     * Drives the page from ad events: onShow changes web navigation, onReward sets status, and
     * onError and onClose answer the stored showAd callback.
     */
    private OSETVideoListener osetVideoListener = new OSETVideoListener() {
        @Override
        public void onLoad() {
            Log.d(TAG, "webview ad ---onLoad");
        }

        @Override
        public void onError(String message, String code) {
            Log.d(TAG, "webview ad ---onError");
            // A failed ad is answered with 0 right away, through the same callback onClose would
            // use.
            showAdFunction.onCallBack("0");
        }

        @Override
        public void onShow(String posId) {
            Log.d(TAG, "webview ad  ---onShow");
            // On the game popup page, flags offLine so the game index reloads when it is next
            // shown. Unless the page is the game index or the raffle popup, the web view then goes
            // back once, or twice from the advertising page.
            if (currentUrl.contains("#/pages/game/GamePopup/popup_v") ) {
                offLine = true;
            }
            if (!currentUrl.contains("#/pages/tabbar/game/index") && !currentUrl.contains("#/pages/game/RaffledPopup/index")) {
                if (currentUrl.contains("#/pages/game/Advertising/index")) {
                    Timber.tag("ddddd").e("webview----Advertising/index------------mAgentWeb.back() ");
                    mAgentWeb.back();
                }

                Timber.tag("ddddd").e("webview----------------mAgentWeb.back() ");
                mAgentWeb.back();
            }
        }

        @Override
        public void onClick() {
            Log.d(TAG, "webview ad ---onClick");
        }

        @Override
        public void onClose(String posId) {
            Log.d(TAG, "webview ad ---onClose");
            // The reply is posted 500 ms after close. A verification that completes within that
            // delay is reported as 1; one that finishes later leaves 0 in the reply.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAdFunction.onCallBack("" + status);
                }
            }, 500);
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "webview ad ---onVideoStart");
        }

        @Override
        public void onVideoEnd(String posId) {
            Log.d(TAG, "webview ad ----onVideoEnd");

        }

        @Override
        public void onReward(String posId, int index) {
            Log.d(TAG, "webview ad ---onReward----");
            //此方法会在激励视频点击跳过或视频播放完成时调用
            OSETRewardVideoCache.getInstance().verify(posId, isVerify -> {
                Log.d(TAG, "webview ad --onReward = " + isVerify);
                //isVerify字段表示是否验证成功
                if (isVerify) {
                    //验证成功发放奖励
                    status = 1;
                }
            });
        }
    };
    /**
     * currentUrl still holds the last finished page while a new page loads, so the checks below
     * use the previous route until onPageFinished updates it.
     */
    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.i("wxk", " --" + "webview onProgressChanged:" + newProgress + "  url: " + currentUrl);

            // Reloads the game index once, only when offLine was set by an ad shown on the popup
            // page.
            if (currentUrl.contains("#/pages/tabbar/game/index")) {
                if (offLine) {
                    mAgentWeb.getUrlLoader().reload();
                    offLine = false;
                }
            }

            // On these full-screen routes the spacer is hidden on every progress event. Elsewhere
            // it is shown only at progress 10 or below, so a setStatusBar change made later in
            // loading stays in place.
            if (currentUrl.contains("#/pages/cloudcoupon/ordinaryroll") || currentUrl.contains("#/pages/tabbar/game/index")
                    || currentUrl.contains("#/pages/game/RaffledPopup/index") || currentUrl.contains("#/pages/handbook/autograph/book")
                    || currentUrl.contains("#/pages/game/knapsackPopup/index") || currentUrl.contains("#/pages/game/rankingList/index")) {
                viewBar.setVisibility(View.GONE);
            } else if (newProgress <= 10) {
                viewBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("wxk", "webview onReceivedTitle:" + title);
        }

    };

    /**
     * Wraps a BridgeWebViewClient so bridge message URLs are consumed before normal handling. Both
     * shouldOverrideUrlLoading overloads give the bridge client first refusal in the same way.
     */
    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            BridgeWebViewClient mBridgeWebViewClient = new BridgeWebViewClient(webView);


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("wxk", "webview shouldOverrideUrlLoading = " + "url = " + url);
                // A URL the bridge client handles returns true here and is not loaded as a page.
                if (mBridgeWebViewClient.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("wxk", "webview shouldOverrideUrlLoading = " + "request = " + request.getUrl());
                if (mBridgeWebViewClient.shouldOverrideUrlLoading(view, request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("wxk", "webview onPageStarted = " + "url = " + url);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("wxk", "webview onPageFinished = " + "url = " + url);
                super.onPageFinished(view, url);
                // Forwarded so the bridge client is told the page finished, as it would be if it
                // were the WebView's own client.
                mBridgeWebViewClient.onPageFinished(view, url);
                // This is the only place currentUrl changes.
                currentUrl = url;

                // These routes hide the spacer; the VIP popup route below shows it again.
                if (currentUrl.contains("#/pages/cloudcoupon/ordinaryroll") || currentUrl.contains("#/pages/tabbar/game/index")) {
                    viewBar.setVisibility(View.GONE);
                }

                if (currentUrl.contains("#/pages/game/VipPopup/index")) {
                    viewBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        };
    }

    /**
     * Returns the launch URL, with login data appended when needLogin is true. For a URL with no
     * query, it appends ?no64=true&loginInfo= followed by the URI-encoded user JSON; when a query
     * such as a=1 exists, it uses & instead. If the URL is malformed, h5url stays null and data is
     * returned unchanged.
     */
    public String getUrl() {
        String data = getIntent().getStringExtra("data");
        Timber.tag("dddd").e("webview url = " + data);
        String h5url = null;
        boolean needLogin = getIntent().getBooleanExtra("needLogin", true);
        if (needLogin) {
            LoginResult user = LoginInfo.getUser();
            String s = Uri.encode(new Gson().toJson(user));
            try {
                URL url = new URL(data);
                String query = url.getQuery();
                if (query == null || TextUtils.isEmpty(query)) {
                    data += "?no64=true&loginInfo=" + s;
                } else {
                    data += "&no64=true&loginInfo=" + s;
                }
                h5url = data;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (h5url != null) {
            return h5url;
        }
        return data;
    }

    //返回键回退到上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.tag("dddd").e("--- webview keyCode = " + keyCode);

        loadUrlList.remove(currentUrl);
        // When AgentWeb consumes the key, for example back with web history available, the
        // activity's default handling is skipped.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // The web view lifecycle is forwarded to AgentWeb before the superclass call, and likewise
        // in onPause and onDestroy.
        mAgentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause(); //暂停
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returning false lets AgentWeb continue its own permission handling; the call is only logged.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Log.e("wxk", "url = " + url + new Gson().toJson(permissions) + "   action = " + action);
            return false;
        }
    };

    /**
     * Replaces the downloader, so page downloads go through DownloadImpl with a progress
     * indicator, 5 retries and a block limit of 10 * 10000 = 100000 ms.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // Stores the AgentWeb so setDownloader can get its permission interceptor; this
                // field shadows the activity's mAgentWeb inside the settings object.
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(BaseWebActivity.this, webView, mAgentWeb.getPermissionInterceptor()) {
                            @Override
                            protected ResourceRequest createResourceRequest(final String url) {
                                return DownloadImpl
                                        .getInstance(BaseWebActivity.this)
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("", "")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)
                                        .setBlockMaxTime(10 * 10000L); //设置阻塞最大时间
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest request) {
                                // Each override only calls super, so downloads keep the adapter's
                                // default start, progress and result behaviour.
                                request.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url,
                                                           long loaded, long length, long usedTime) {
                                        super.onProgress(url, loaded, length, usedTime);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        }
                );
            }
        };
    }
}
