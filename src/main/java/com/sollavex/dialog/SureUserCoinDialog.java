/*
 * Asks the user to confirm a spend of the amount given to setData. Confirming calls the optional
 * SureListener and then closes the dialog, while cancel only closes it.
 */
package com.sollavex.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dranedor.dialog.BaseDialog;
import com.sollavex.IM.R;

public class SureUserCoinDialog extends BaseDialog {
    TextView tv_count_use;
    SureListener listener;

    public SureUserCoinDialog(Activity context) {
        super(context);
        tv_count_use = findViewById(R.id.tv_count_use);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (listener!=null) listener.sure();
            dismiss();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sure_use_coin;
    }

    public void setData(String count){
        // The count string is placed as-is between a fixed prefix and suffix, so "5" yields a
        // label with 5 in the middle; no numeric check is made.
        tv_count_use.setText("消耗"+count+"云豆");
    }

    public interface SureListener{
        void sure();
    }

    public void setListener(SureListener listener) {
        this.listener = listener;
    }
}
