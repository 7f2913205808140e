/*
 * Reads the user's balance once initData runs, then waits for the create button. The typed amount
 * is confirmed through SureUserCoinDialog before createGroup sends it. Both requests are built
 * from HttpController's ApiServiceProvider and pass through observableToMain, so their results
 * arrive in ResultObserver.onRequestResult, where the views are updated.
 */
package com.sollavex.IM.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranedor.R;
import com.dranedor.entity.CommonEntity;
import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.activity.BaseMvpActivity;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.dranedor.net.HttpController;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.api.ResultObserver;
import com.sollavex.dialog.SureUserCoinDialog;
import com.sollavex.entity.BalanceEntity;

import java.util.List;

/**
 * 创建群聊: shows the 云豆 balance, takes the amount to spend, confirms it with
 * SureUserCoinDialog, then asks the server to create the group.
 */
public class CreateGroupActivity extends BaseMvpActivity {
    TextView mTvBalance;
    EditText mEtAmount;

    @Override
    public BasePresenter<? extends BaseView> initPresenter(UIController controller) {
        // Returning null means this screen uses no presenter; it issues its requests directly.
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_create_group;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTvBalance = findViewById(R.id.mTvBalance);
        mEtAmount = findViewById(R.id.mEtAmount);
        setOnClickListener(R.id.mBtnCreate);
    }

    @Override
    public void initData() {
        getBalance();
    }

    @Override
    public void onClick(View v) {
        // super.onClick is called first so that any click handling in the base activity still runs
        // before the button check.
        super.onClick(v);
        if (v.getId() == R.id.mBtnCreate) {
            String amountStr = mEtAmount.getText().toString();
            // An empty field shows a prompt and stops here, so parseInt never receives an empty
            // string.
            if (TextUtils.isEmpty(amountStr)) {
                showToast("请输入云豆数量");
                return;
            }
            int amount = Integer.parseInt(amountStr);
            // 确认消耗的云豆后才创建
            SureUserCoinDialog dialog = new SureUserCoinDialog(this);
            // The dialog receives the amount as text for display only; the int itself is captured
            // by the listener below.
            dialog.setData(String.valueOf(amount));
            // createGroup runs only when the dialog's listener fires, and it uses the amount
            // captured at the moment of the click.
            dialog.setListener(() -> createGroup(amount));
            dialog.show();
        }
    }

    private void getBalance() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getBalance()
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<List<BalanceEntity>>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<List<BalanceEntity>> result) {
                        // The balance is the num of the first currency in the list.
                        if (result != null && result.isReqSuccess() && result.data != null && !result.data.isEmpty()) {
                            // The label changes only for a successful reply with at least one
                            // entry. Otherwise it keeps whatever text it already had.
                            mTvBalance.setText("云豆余额：" + result.data.get(0).num);
                        }
                    }
                });
    }

    private void createGroup(int amount) {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .createGroup(amount)
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<Object>>() {
                    @Override
                    protected void onRequestResult(CommonEntity<Object> result) {
                        // A failure's msg is already toasted by BaseResultObserver.
                        if (result != null && result.isReqSuccess()) {
                            // The activity closes only on success, so after a failure the user
                            // stays on the form and can retry.
                            showToast("创建成功");
                            finish();
                        }
                    }
                });
    }
}
