/*
 * Asks the user to type the characters shown in an image verification code. The caller loads the
 * picture with setData and registers an OnInputListener. Confirming with non-empty text passes
 * that text to the listener and closes the dialog, while cancel closes it without a callback.
 */
package com.sollavex.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranedor.dialog.BaseDialog;
import com.dranedor.utils.ToastUtil;
import com.sollavex.IM.R;

public class ImageCodeDialog extends BaseDialog {
    ImageView mIvImg;
    EditText mTvCode;
    OnInputListener listener;

    public ImageCodeDialog(Activity context) {
        super(context);
        mTvCode = findViewById(R.id.tv_code);
        mIvImg = findViewById(R.id.iv_pic_code);
        setOnClickListener(R.id.btn_cancel, R.id.btn_sure);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_image_code;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
        }else if (v.getId() == R.id.btn_sure){
            // Only an empty field is rejected with a toast, and the dialog then stays open; a
            // string of spaces passes and is handed on unchanged.
            if (TextUtils.isEmpty(mTvCode.getText().toString())){
                ToastUtil.showShort("请输入图形验证码");
            }else {
                // With no listener set, the typed code is dropped but the dialog still closes.
                if (listener!=null) listener.inputCode(mTvCode.getText().toString());
                dismiss();
            }
        }
    }

    public void setListener(OnInputListener listener){
        this.listener = listener;
    }

    public interface OnInputListener{
        void inputCode(String code);
    }


    public void setData(String url){
        Glide.with(mActivity).load(url).into(mIvImg);
    }

    @Override
    public boolean isDialog() {
        return true;
    }
}
