/*
 * Shows a centered loading dialog with a spinning progress view and an optional message, set up
 * from the nested Builder. The builder's message and cancel flags are applied at construction and
 * again whenever setBuilder swaps in new settings. show and dismiss check the showing state, so
 * the spinner starts and stops once for each time the dialog is displayed.
 */
package com.dranedor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranedor.common.R;
import com.dranedor.weight.LoadDialogProgressView;

public class LoadDialog extends Dialog {

    private LoadDialogProgressView mLoadDialogProgressView;
    private TextView mTvShow;
    private Builder mBuilder;

    public LoadDialog(Context context, Builder builder) {
        super(context, R.style.LoadDialogStyle);
        // Stored before initDialog runs, because inflation and setData both read the builder.
        this.mBuilder = builder;
        initDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        View view = LayoutInflater.from(mBuilder.context).inflate(R.layout.dialog_load, null, false);
        setContentView(view);
        mLoadDialogProgressView = view.findViewById(R.id.mLoadDialogProgressView);
        mTvShow = view.findViewById(R.id.mTvShow);
        // Runs after the views are looked up, so mTvShow is already assigned when it is hidden or
        // filled.
        setData();
        if (getWindow() != null) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            getWindow().setAttributes(attributes);
        }
    }

    public void setBuilder(Builder builder) {
        mBuilder = builder;
        setData();
    }

    private void setData() {
        // A null or empty message hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(mBuilder.msg)) {
            mTvShow.setVisibility(View.GONE);
        } else {
            mTvShow.setVisibility(View.VISIBLE);
            mTvShow.setText(mBuilder.msg);
        }
        setCancelable(mBuilder.cancelable);
        // Outside touches cancel only if the dialog is cancelable at all; cancelable false with
        // canceledOnTouchOutside true gives false here.
        setCanceledOnTouchOutside(mBuilder.cancelable && mBuilder.canceledOnTouchOutside);
    }

    @Override
    public void show() {
        // Does nothing when already showing or when the builder context is not an Activity, so the
        // spinner never starts without a shown window.
        if (!isShowing() && mBuilder.context instanceof Activity) {
            super.show();
            mLoadDialogProgressView.spin();
        }
    }

    @Override
    public void dismiss() {
        // Repeat calls do nothing, and the spinner is stopped only after a real dismiss.
        if (isShowing()) {
            super.dismiss();
            mLoadDialogProgressView.stopSpinning();
        }
    }

    public static class Builder {
        private Context context;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private String msg = "Load...";

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public String getMsg() {
            return msg;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public LoadDialog build() {
            // Returns null when there is no context, so callers must check the result.
            if (context == null) return null;
            return new LoadDialog(context, this);
        }
    }
}
