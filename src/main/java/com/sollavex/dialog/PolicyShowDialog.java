/*
 * Asks the user to accept the user agreement and privacy policy before continuing. The text is
 * built as one span string with two clickable, colored segments that each open the matching web
 * page. Both buttons store the answer under the MMKV key "guide" before closing: false on cancel,
 * true on confirm.
 */
package com.sollavex.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.dranedor.dialog.BaseDialog;
import com.dranedor.utils.MMKVUtil;
import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;

public class PolicyShowDialog extends BaseDialog {
    TextView tv_policy;
    public PolicyShowDialog(Activity context) {
        super(context);
        tv_policy = findViewById(R.id.tv_policy);

        SpanUtils.with(tv_policy)
                .append("同意零游世界")
                .append("《用户协议》")
                .setClickSpan(ContextCompat.getColor(context,R.color.click_color), true,v -> {
                    BaseWebActivity.start(context,"https://web.company.example/#/pages/login/privacy?id=32&AnnounceType=true",false);
                }) //点击事件
                .append("《隐私政策》")
                .setClickSpan(ContextCompat.getColor(context,R.color.click_color), true,v -> {
                    BaseWebActivity.start(context,"https://web.company.example/#/pages/login/privacy?id=31&AnnounceType=true",false);
                })
                .create();

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            MMKVUtil.encode("guide",false);
            dismiss();
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            MMKVUtil.encode("guide",true);
            dismiss();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_policy_show;
    }
}
