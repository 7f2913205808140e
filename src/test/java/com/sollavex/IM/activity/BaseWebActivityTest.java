package com.sollavex.IM.activity;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.just.agentweb.DefaultDownloadImpl;
import com.sollavex.IM.R;
import com.sollavex.utils.LoginInfo;
import com.tencent.qcloud.tuicore.TUILogin;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

/** The web screen: login info in the URL, the bridge handlers, back key, downloads, status bar. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    private static final String PAGE = "https://web.portal.example/#/pages/signin/task";
    /**
     * Prefix of the javascript: URL through which the screen answers a bridge call; call strips it
     * to reach the callback's arguments.
     */
    private static final String ANSWER = "javascript:window.YYBridge._callback(";
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private BaseWebActivity web;
    private BridgeWebView webView;
    private View viewBar;
    /**
     * Numbers each bridge call's callbackId, so an answer left over from an earlier call in the
     * same test is not taken for the current one.
     */
    private int calls;

    /**
     * needLogin is varargs, so open(url) leaves the extra out entirely and the screen uses its
     * default, while open(url, false) sets it explicitly.
     */
    private void open(String url, boolean... needLogin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra("data", url);
        if (needLogin.length > 0) intent.putExtra("needLogin", needLogin[0]);
        web = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        idle();
        // The web view is found by type inside R.id.container, so the test does not depend on how
        // the screen creates it.
        webView = firstOf(web.findViewById(R.id.container), BridgeWebView.class);
        viewBar = web.findViewById(R.id.view_bar);
    }

    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** Calls a bridge handler as the page does; the handler's answer, or null when none came. */
    private String call(String handler, String data) throws Exception {
        // Ids run cb1, cb2, … across one test; for example, the third call in a test uses "cb3".
        String id = "cb" + (++calls);
        String url = "yy-bridge://call?handler=" + handler + "&data=" + URLEncoder.encode(data, "UTF-8")
                + "&callbackId=" + id;
        // The client must claim the bridge URL; returning true means the view does not navigate to
        // it.
        assertTrue(client().shouldOverrideUrlLoading(webView, url));
        // Advances the main looper by one second of virtual time, so the handler's posted or
        // delayed work and its answer run before the answer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String last = loaded();
        if (last == null || !last.startsWith(ANSWER)) return null;
        // For an answer URL ending in ");", cutting the prefix and those last two characters
        // leaves "cb1","…", and wrapping that in brackets gives a two-element JSON array of id and
        // payload.
        JSONArray args = new JSONArray("[" + last.substring(ANSWER.length(), last.length() - 2) + "]");
        // A mismatched id means the last answer belongs to an earlier call, so this call counts as
        // unanswered.
        return id.equals(args.getString(0)) ? args.getString(1) : null;
    }

    private void pressBack() {
        // A full press, down then up, goes through dispatchKeyEvent, so the activity's own key
        // handling runs as it would for the hardware back key.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void loggedInPageGetsLoginInfoAndTokenThenGoesBackOut() throws Exception {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        String user = new Gson().toJson(LoginInfo.getUser());
        open(PAGE);
        // PAGE has no query, so "?" starts the appended part, and the user JSON is URI-encoded as
        // the loginInfo value.
        assertEquals(PAGE + "?no64=true&loginInfo=" + Uri.encode(user), loaded());
        // Finishing a page on the expected origin is what lets getToken answer; the answer is the
        // same user JSON that went into the URL.
        client().onPageFinished(webView, PAGE);
        assertEquals(user, call("getToken", ""));
        // a page of another origin, reached from this one, gets no token
        client().onPageFinished(webView, "https://other.example/#/pages/signin/task");
        assertNull(call("getToken", ""));
        // With no history, goback closes the screen instead of stepping back.
        call("goback", "");
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginInfoJoinsAQueryAndIsLeftOutWhenNotAsked() {
        useStandInServer();
        String user = new Gson().toJson(logIn(PHONE, PASSWORD));
        open("https://web.portal.example/page?x=1");
        // A URL that already has a query gets "&" before no64 instead of "?".
        assertEquals("https://web.portal.example/page?x=1&no64=true&loginInfo=" + Uri.encode(user), loaded());
        // With needLogin false the URL loads unchanged, even though a user is saved.
        open(PAGE, false);
        assertEquals(PAGE, loaded());
    }

    @Test
    public void backKeyAndGobackStepBackWhileThereIsHistory() throws Exception {
        open(PAGE);
        shadowOf(webView).setCanGoBack(true);
        call("goback", "");
        pressBack();
        // goback and the back key each called goBack once while history existed, giving two calls
        // and leaving the screen open.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        pressBack();
        // Without history the back key finishes the screen and goBack is not called again, so the
        // count stays at two.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void statusBarFollowsPageCallsAndPageUrl() throws Exception {
        open(PAGE);
        View decor = web.getWindow().getDecorView();
        call("setStatusBar", "{\"full\":true,\"dark\":true,\"color\":\"#123456\"}");
        assertEquals(View.GONE, viewBar.getVisibility());
        // "#123456" becomes the opaque colour 0xFF123456.
        assertEquals(0xFF123456, ((ColorDrawable) viewBar.getBackground()).getColor());
        // dark true sets the light-status-bar flag, which gives dark status icons.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // a colour that is not #rrggbb is ignored
        call("setStatusBar", "{\"full\":false,\"dark\":false,\"color\":\"#fff\"}");
        // full false shows the bar again and dark false clears the flag, while the three-digit
        // colour leaves the earlier colour in place.
        assertEquals(View.VISIBLE, viewBar.getVisibility());
        assertEquals(0xFF123456, ((ColorDrawable) viewBar.getBackground()).getColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The page URL alone also drives the bar: the game tab page hides it, and the VIP popup
        // page shows it.
        client().onPageFinished(webView, "https://web.portal.example/#/pages/tabbar/game/index");
        assertEquals(View.GONE, viewBar.getVisibility());
        client().onPageFinished(webView, "https://web.portal.example/#/pages/game/VipPopup/index");
        assertEquals(View.VISIBLE, viewBar.getVisibility());
    }

    @Test
    public void saveInviteImgAnswersWhetherTheImageWasSaved() throws Exception {
        // With invalid image data disallowed, BitmapFactory does not decode arbitrary bytes, so a
        // payload that is not an image fails and the handler answers "0".
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        open(PAGE);
        // the gallery file's own stream cannot be closed on this JVM: catch the next insert's bytes
        ShadowContentResolver gallery = shadowOf(web.getContentResolver());
        // The output stream registered for id 1 matches the URI that the next gallery insert
        // receives, so the saved bytes land in image.
        gallery.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        assertEquals("1", call("saveInviteImg", "data:image/png;base64," + PNG));
        assertTrue(image.size() > 0);
        assertEquals("0", call("saveInviteImg", "data:image/png;base64,aGVsbG8="));
    }

    @Test
    public void adOnlyWhenLoggedInThenClearCacheAndLogout() throws Exception {
        useStandInServer();
        open(PAGE);
        // While logged out, showAd produces no answer at all.
        assertNull(call("showAd", ""));

        logIn(PHONE, PASSWORD);
        // The IM side is logged in here, so the later logout can be seen to clear TUILogin's user.
        TUILogin.login(web, 0, "im10001", "sig", null, IGNORE_IM);
        open(PAGE);
        shadowOf(webView).setCanGoBack(true);
        // the stand-in ad's reward is not verified
        assertEquals("0", call("showAd", ""));
        // showing the ad leaves the page that asked for it, one step back
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        call("clearCache", "");
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());

        while (nextStartedActivity() != null) ;
        call("logout", "");
        assertNull(LoginInfo.getUser());
        assertNull(TUILogin.getLoginUser());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void downloadsGoToTheDownloadFolder() {
        // The server's base URL is reused so that the download is served by the same server.
        String base = useStandInServer();
        open(PAGE);
        DownloadListener downloads = shadowOf(webView).getDownloadListener();
        assertTrue(downloads instanceof DefaultDownloadImpl);
        // the screen's permission interceptor is the one the downloads ask
        assertSame(web.permissionInterceptor, web.mAgentWeb.getPermissionInterceptor());
        // The saved file takes the last path segment, "balance", as its name, inside the app's
        // external Download folder.
        downloads.onDownloadStart(base + "wallet/balance", "test", null, "application/json", 0);
        File file = new File(web.getExternalFilesDir("Download"), "balance");
        // The file appears asynchronously, so the test polls for it instead of checking once.
        waitUntil(file::exists);
    }
}
