/*
 * Exercises LoginActivity against the server that useStandInServer sets up, with each test
 * starting logged out of IM. fill sets phone, password and the consent box together, and
 * clickAndToast taps a view, runs pending work and returns the newest toast. Tests cover the order
 * of input checks, RegularUtil.isMobile, password login and SMS-code login reaching the home
 * screen with user and IM state saved, the mode switch, the captcha dialog shown before an SMS
 * code is sent, and the two policy links.
 */
package com.sollavex.IM.activity;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranedor.entity.CommonEntity;
import com.dranedor.net.HttpController;
import com.dranedor.utils.MMKVUtil;
import com.dranedor.utils.RegularUtil;
import com.sollavex.IM.R;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.entity.CodePicEntity;
import com.sollavex.tencent.bean.UserInfo;
import com.sollavex.utils.LoginInfo;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login and its checks, the mode switch, SMS code and code login, policy links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        useStandInServer();
        TUILogin.logout(IGNORE_IM);
        login = launch(LoginActivity.class);
    }

    private <T extends View> T view(int id) {
        return login.findViewById(id);
    }

    private String clickAndToast(int id) {
        view(id).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void fill(String phone, String pwd, boolean consent) {
        ((EditText) view(R.id.mTvPhone)).setText(phone);
        ((EditText) view(R.id.mTvPwd)).setText(pwd);
        ((CheckBox) view(R.id.checkbox_poily)).setChecked(consent);
    }

    private void assertOpensHome() {
        // Login is a network round trip, so the test waits for the screen to finish before reading
        // the intent it started.
        waitUntil(login::isFinishing);
        assertEquals(YunyouHomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginChecksToastTheFirstMissingInputInOrder() {
        // Each fill fixes only the earliest failing input, so the toast advances one check at a
        // time: empty phone, then a number whose second digit is 2, then empty password, then
        // consent left unticked.
        fill("", "", false);
        assertEquals("请输入手机号", clickAndToast(R.id.mBtnLogin));
        fill("12800138001", "", false);
        assertEquals("请输入正确的手机号码", clickAndToast(R.id.mBtnLogin));
        fill(PHONE, "", false);
        assertEquals("请输入密码", clickAndToast(R.id.mBtnLogin));
        fill(PHONE, PASSWORD, false);
        assertEquals("请阅读并同意《用户协议》《隐私政策》", clickAndToast(R.id.mBtnLogin));
        // No check passed, so no user was saved and no screen was started.
        assertNull(LoginInfo.getUser());
        assertNull(nextStartedActivity());
    }

    @Test
    public void isMobileAcceptsOnlyElevenDigitMainlandNumbers() {
        // Eleven digits starting 13 or 19 pass; a second digit of 2, ten or twelve digits, a
        // letter, or null all give false without throwing.
        assertTrue(RegularUtil.isMobile("13800138001"));
        assertTrue(RegularUtil.isMobile("19912345678"));
        assertFalse(RegularUtil.isMobile("12800138001"));
        assertFalse(RegularUtil.isMobile("1380013800"));
        assertFalse(RegularUtil.isMobile("138001380011"));
        assertFalse(RegularUtil.isMobile("1380013800a"));
        assertFalse(RegularUtil.isMobile(null));
    }

    @Test
    public void passwordLoginSavesUserLogsIntoImAndOpensHome() {
        // A wrong password only raises the error toast: nothing is saved and the screen stays
        // open.
        fill(PHONE, "wrong-password", true);
        login.findViewById(R.id.mBtnLogin).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoginInfo.getUser());
        assertFalse(login.isFinishing());

        fill(PHONE, PASSWORD, true);
        login.findViewById(R.id.mBtnLogin).performClick();
        assertOpensHome();
        // A successful login stores the id in LoginInfo and under the MMKV key "userId", sets the
        // IM id with auto-login in UserInfo, and logs TUILogin in as im10001.
        assertEquals("10001", LoginInfo.getUser().id);
        assertEquals("10001", MMKVUtil.decodeString("userId"));
        assertEquals("im10001", UserInfo.getInstance().getUserId());
        assertTrue(UserInfo.getInstance().isAutoLogin());
        assertEquals("im10001", TUILogin.getLoginUser());
    }

    @Test
    public void switchingModeSwapsViewsAndTextsAndBack() {
        TextView switcher = view(R.id.bt_login_by_code);
        switcher.performClick();
        assertEquals(View.GONE, view(R.id.mTvPwd).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mTvCode).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mBtnGetCode).getVisibility());
        assertEquals("使用密码登录", switcher.getText().toString());
        // Code mode empties the forget-password text; switching back restores it.
        assertEquals("", ((TextView) view(R.id.bt_forget_password)).getText().toString());
        // code mode checks the code, not the (empty) password
        fill(PHONE, "", true);
        // In code mode the empty password is not checked; the missing code is reported instead.
        assertEquals("请输入验证码", clickAndToast(R.id.mBtnLogin));

        switcher.performClick();
        assertEquals(View.VISIBLE, view(R.id.mTvPwd).getVisibility());
        assertEquals(View.GONE, view(R.id.mTvCode).getVisibility());
        assertEquals(View.GONE, view(R.id.mBtnGetCode).getVisibility());
        assertEquals("验证码登录", switcher.getText().toString());
        assertEquals("忘记密码？使用", ((TextView) view(R.id.bt_forget_password)).getText().toString());
        assertEquals("请输入密码", clickAndToast(R.id.mBtnLogin));
    }

    @Test
    public void smsCodeGoesThroughCaptchaAndStartsCountdown() {
        view(R.id.bt_login_by_code).performClick();
        EditText phone = view(R.id.mTvPhone);
        // The get-code button applies the same phone checks as login, in the same order.
        assertEquals("请输入手机号", clickAndToast(R.id.mBtnGetCode));
        phone.setText("1380013800");
        assertEquals("请输入正确的手机号码", clickAndToast(R.id.mBtnGetCode));
        phone.setText(PHONE);
        view(R.id.mBtnGetCode).performClick();
        // The captcha dialog appears after a network call, and an earlier dialog may be the latest
        // one, so the wait also requires btn_sure to be present.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        ImageView picture = captcha.findViewById(R.id.iv_pic_code);
        waitUntil(() -> picture.getDrawable() != null);
        // Glide keeps its request in this view tag, and the request's text shows the picture URL
        // with its key.
        assertTrue(String.valueOf(picture.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("verifyCode/pic?key="));
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // With the picture code empty, confirming only toasts and the dialog stays open.
        captcha.findViewById(R.id.btn_sure).performClick();
        idle();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isShowing());

        ((EditText) captcha.findViewById(R.id.tv_code)).setText(lastServerCode("picture code for key "));
        captcha.findViewById(R.id.btn_sure).performClick();
        assertFalse(captcha.isShowing());
        TextView button = view(R.id.mBtnGetCode);
        // After a correct code the countdown starts at 59 seconds with the button disabled, and
        // the server has recorded an SMS code for the phone.
        waitUntil(() -> "剩余59s".equals(button.getText().toString()));
        assertFalse(button.isEnabled());
        assertNotNull(lastServerCode("SMS code for " + PHONE));
    }

    @Test
    public void smsCodeLoginReachesHome() {
        // Requests the SMS code straight through the API, so this test skips the captcha dialog:
        // fetch a picture key, read its code from the server, then send the SMS.
        ApiServiceProvider api = HttpController.getInstance().getProvider(ApiServiceProvider.class);
        CodePicEntity pic = api.getCodePic().blockingFirst().data;
        CommonEntity<Object> sent = api.getSmsCode(PHONE_2,
                lastServerCode("picture code for key " + pic.key), pic.key).blockingFirst();
        assertTrue(sent.isReqSuccess());

        view(R.id.bt_login_by_code).performClick();
        fill(PHONE_2, "", true);
        ((EditText) view(R.id.mTvCode)).setText(lastServerCode("SMS code for " + PHONE_2));
        view(R.id.mBtnLogin).performClick();
        assertOpensHome();
        assertEquals("10002", LoginInfo.getUser().id);
        assertEquals("im10002", TUILogin.getLoginUser());
    }

    @Test
    public void policyLinksOpenWebScreenWithoutLoginInfo() {
        logIn(PHONE, PASSWORD);
        TextView policy = view(R.id.mTvPolicy);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two links in order: the first carries id=32, the second id=31.
        assertEquals(2, links.length);
        String[] ids = {"id=32", "id=31"};
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(policy);
            Intent web = nextStartedActivity();
            assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
            // The default of true makes the check fail if the extra is missing, not just if it is
            // true.
            assertFalse(web.getBooleanExtra("needLogin", true));
            String url = web.getStringExtra("data");
            assertTrue(url, url.contains(ids[i]));

            BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, web).setup().get();
            idle();
            WebView webView = firstOf(page.getWindow().getDecorView(), WebView.class);
            // With needLogin false, the loaded URL equals the link exactly even though logIn ran
            // first.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        }
    }
}
