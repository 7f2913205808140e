/*
 * Login screen that signs in a phone number with either a password or an SMS code, then logs into
 * the IM SDK and opens the home screen. onClick routes taps: the login button runs check() and
 * then login() or loginByCode() depending on loginType. The code button starts getCode(), and the
 * switch link flips between the two modes. getCode() fetches an image captcha; its key and the
 * typed answer feed getSmsCode(), which starts a countdown on the code button. Both login calls
 * save the returned user through LoginInfo before loginIM() passes the cached user id and
 * signature to TUILogin.
 */
package com.sollavex.IM.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.dranedor.entity.CommonEntity;
import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.activity.BaseMvpActivity;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.dranedor.net.HttpController;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.ObservableUtil;
import com.dranedor.utils.RegularUtil;
import com.dranedor.utils.ToastUtil;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.sollavex.IM.App;
import com.sollavex.IM.R;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.api.ResultObserver;
import com.sollavex.dialog.ImageCodeDialog;
import com.sollavex.entity.CodePicEntity;
import com.sollavex.entity.LoginResult;
import com.sollavex.tencent.TIMAppService;
import com.sollavex.tencent.bean.UserInfo;
import com.sollavex.tencent.config.AppConfig;
import com.sollavex.tencent.utils.TUIUtils;
import com.sollavex.utils.LoginInfo;

import timber.log.Timber;

public class LoginActivity extends BaseMvpActivity {
    TextView bt_forget_password;
    TextView bt_login_by_code;
    TextView mTvPolicy;
    TextView mBtnGetCode;
    EditText mTvPhone;
    EditText mTvPwd;
    EditText mTvCode;
    Button mBtnLogin;
    CheckBox checkbox_poily;
    /**
     * Selects which request the login button sends. switchLoginType() is the only writer, and it
     * also switches the visible input fields to match.
     */
    private int loginType = 0;//0密码登录 1验证码登录

    @Override
    public BasePresenter<? extends BaseView> initPresenter(UIController controller) {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bt_forget_password = findViewById(R.id.bt_forget_password);
        bt_login_by_code = findViewById(R.id.bt_login_by_code);
        mTvPolicy = findViewById(R.id.mTvPolicy);
        mBtnGetCode = findViewById(R.id.mBtnGetCode);
        mTvPhone = findViewById(R.id.mTvPhone);
        mTvPwd = findViewById(R.id.mTvPwd);
        mTvCode = findViewById(R.id.mTvCode);
        mBtnLogin = findViewById(R.id.mBtnLogin);
        checkbox_poily = findViewById(R.id.checkbox_poily);
        // Only these three views are routed to onClick; the policy text handles its own taps
        // through spans.
        setOnClickListener(R.id.mBtnLogin, R.id.mBtnGetCode, R.id.bt_login_by_code);
    }

    @Override
    public void initData() {
        // Prefills the phone field from the previously saved login, if there is one, so a
        // returning user only has to enter a password or code.
        LoginResult user = LoginInfo.getUser();
        if (user != null) {
            mTvPhone.setText(user.phone);
        }
        // Builds the consent text with two clickable spans, each opening its agreement page in
        // BaseWebActivity. The checkbox that check() tests is a separate view from these links.
        SpanUtils.with(mTvPolicy)
                .append("同意云游世界")
                .append("《用户协议》").setClickSpan(getColorRes(R.color.click_color), true, view -> {
            BaseWebActivity.start(this, "https://web.example/#/pages/login/privacy?id=32&AnnounceType=true", false);
        }).append("《隐私政策》").setClickSpan(getColorRes(R.color.click_color), true, view -> {
            BaseWebActivity.start(this, "https://web.example/#/pages/login/privacy?id=31&AnnounceType=true", false);
        }).create();
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, then dispatches on the view id.
        super.onClick(v);
        if (v.getId() == R.id.mBtnLogin) {
            if (check()) {
                if (loginType == 0) {
                    login();
                } else {
                    loginByCode();
                }
            }
        } else if (v.getId() == R.id.mBtnGetCode) {
            // Requesting a code checks only the phone number, not consent, before fetching a
            // captcha.
            if (TextUtils.isEmpty(mTvPhone.getText().toString())) {
                showToast("请输入手机号");
            } else if (!RegularUtil.isMobile(mTvPhone.getText().toString())) {
                showToast("请输入正确的手机号码");
            } else {
                getCode();
            }
        } else if (v.getId() == R.id.bt_login_by_code) {
            switchLoginType();
        }
    }

    /**
     * Checks, in order, that the phone is present, the phone format, the active secret field and
     * then consent, stopping at the first failure with a toast and false. The mode comes from
     * mTvPwd's visibility rather than loginType. switchLoginType() keeps the two in step, so
     * hiding the password field anywhere else would make check() demand a code. For example, an
     * empty phone shows the phone prompt and returns false without looking at the checkbox.
     */
    private boolean check() {
        if (TextUtils.isEmpty(mTvPhone.getText().toString())) {
            showToast("请输入手机号");
            return false;
        } else if (!RegularUtil.isMobile(mTvPhone.getText().toString())) {
            showToast("请输入正确的手机号码");
            return false;
        }
        if (mTvPwd.getVisibility() == View.GONE) {
            if (TextUtils.isEmpty(mTvCode.getText().toString())) {
                showToast("请输入验证码");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(mTvPwd.getText().toString())) {
                showToast("请输入密码");
                return false;
            }
        }
        if (!checkbox_poily.isChecked()) {
            showToast("请阅读并同意《用户协议》《隐私政策》");
            return false;
        }
        return true;
    }

    private void switchLoginType() {
        // Toggles 0 to 1 and 1 to 0.
        if (loginType == 0) {
            loginType = 1;
        } else loginType = 0;

        // Password mode hides the code input and its button. Code mode does the reverse and also
        // blanks the forgot-password label.
        if (loginType == 0) {
            mBtnGetCode.setVisibility(View.GONE);
            mTvCode.setVisibility(View.GONE);
            mTvPwd.setVisibility(View.VISIBLE);
            bt_login_by_code.setText("验证码登录");
            bt_forget_password.setText("忘记密码？使用");
        } else {
            mBtnGetCode.setVisibility(View.VISIBLE);
            mTvCode.setVisibility(View.VISIBLE);
            mTvPwd.setVisibility(View.GONE);
            bt_login_by_code.setText("使用密码登录");
            bt_forget_password.setText("");
        }
    }

    /**
     * Requests an image captcha and, on success, shows ImageCodeDialog with its picture URL. Once
     * the user types an answer, the captcha key and that answer go to getSmsCode(). A null or
     * failed result shows nothing here.
     */
    private void getCode() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getCodePic()
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<CodePicEntity>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<CodePicEntity> result) {
                        if (result != null && result.isReqSuccess()) {
                            // The dialog is built and shown inside runOnUiThread, so it is created
                            // on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageCodeDialog dialog = new ImageCodeDialog(LoginActivity.this);
                                    dialog.setData(result.data.url);
                                    dialog.setListener(new ImageCodeDialog.OnInputListener() {
                                        @Override
                                        public void inputCode(String code) {
                                            // The server-issued key pairs the typed answer with
                                            // the captcha it belongs to.
                                            getSmsCode(result.data.key, code);
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends the phone number together with the captcha answer and key. Only a successful reply
     * starts the resend countdown.
     */
    private void getSmsCode(String key, String imageCode) {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getSmsCode(mTvPhone.getText().toString(), imageCode, key)
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<Object>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<Object> result) {
                        if (result != null && result.isReqSuccess()) {
                            // For values 0 to 59, each tick disables the code button and labels it
                            // with 60 minus the value: tick 1 shows 59s and tick 59 shows 1s. Any
                            // other value restores the send label and re-enables the button.
                            ObservableUtil.getInstance().intervalRange(1, 60, 0, 1000, aLong -> {
                                if (aLong < 60 && aLong >= 0) {
                                    mBtnGetCode.setText("剩余" + (60 - aLong) + "s");
                                    mBtnGetCode.setEnabled(false);
                                } else {
                                    mBtnGetCode.setText("发送验证码");
                                    mBtnGetCode.setEnabled(true);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Posts phone and password. On success the user is persisted before loginIM() runs, because
     * the home screen reads it back through LoginInfo.getUser().
     */
    private void login() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .login(mTvPhone.getText().toString(), mTvPwd.getText().toString())
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<LoginResult>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<LoginResult> result) {
                        if (result != null && result.isReqSuccess()) {
                            LoginInfo.saveUser(result.data);
                            loginIM();
                        }
                    }
                });
    }

    /**
     * Same flow as login(), except the phone is sent with the typed SMS code instead of a
     * password.
     */
    private void loginByCode() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .loginByCode(mTvPhone.getText().toString(), mTvCode.getText().toString())
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<LoginResult>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<LoginResult> result) {
                        if (result != null && result.isReqSuccess()) {
                            LoginInfo.saveUser(result.data);
                            loginIM();
                        }
                    }
                });
    }

    /**
     * Prepares the IM service, then signs into the IM SDK with the id and signature held by
     * UserInfo when auto-login is set. On success it registers push, opens the home screen and
     * finishes this activity. On error it only shows a toast on the main thread, leaving the user
     * on this screen. Without an auto-login user, it opens a new LoginActivity and finishes this
     * one.
     */
    private void loginIM() {
        TIMAppService.getInstance().initBeforeLogin(0);

        // 读取缓存的用户信息
        // 如果发生过登录，则登录 IMSDK
        UserInfo userInfo = UserInfo.getInstance();
        if (userInfo != null && userInfo.isAutoLogin()) {
            // SDKAppID of the IM application
            AppConfig.DEMO_SDK_APPID = 0;
            Timber.tag("dddd").e("AppConfig.DEMO_SDK_APPID = " + AppConfig.DEMO_SDK_APPID + "  " + userInfo.getUserId());
            TUILogin.login(App.instance(), AppConfig.DEMO_SDK_APPID, userInfo.getUserId(), userInfo.getUserSig(), TUIUtils.getLoginConfig(), new TUICallback() {
                @Override
                public void onError(final int errorCode, final String errorMessage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort("登录失败");
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    // Push registration runs only after the SDK login succeeds, and before this
                    // screen closes.
                    TIMAppService.getInstance().registerPushManually();
                    AppManager.getInstance().openActivity(YunyouHomeActivity.class);
                    finish();
                }
            });
        } else {
            // 跳转至登录页
            AppManager.getInstance().openActivity(LoginActivity.class);
            finish();
        }
    }
}
