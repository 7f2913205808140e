/*
 * Dialog-mode popup with a title, message and two buttons, configured through chained setters that
 * return this. The base constructor inflates dialog_common and builds the Dialog, then initView
 * caches the views, so the setters work only after construction. Text setters hide their view for
 * null or empty text, and listener setters wrap the callback so it receives this dialog. Button
 * clicks only call the callback, which must call dismiss itself to close the dialog.
 */
package com.dranedor.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranedor.common.R;

/**
 * 通用对话框，包含标题、内容以及左右两个按钮
 * <p>
 * 可以设置标题、内容、按钮的文字和颜色，以及按钮的点击回调
 */

public class CommonDialog extends BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common;
    }

    /**
     * These fields have no initializers, so the values initView assigns after super() are kept.
     */
    private TextView mTvTitle, mTvMessage;
    private TextView mTvLeft, mTvRight;
    private View mViewMessageLine, mViewBtnLine;

    public interface OnClickListener {
        void onClick(CommonDialog dialog);
    }

    public CommonDialog(Activity activity) {
        super(activity);
        // Must follow super(), because the views exist only once the base class has inflated
        // getLayoutId().
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.mTvTitle);
        mTvMessage = findViewById(R.id.mTvMessage);
        mTvLeft = findViewById(R.id.mTvLeft);
        mTvRight = findViewById(R.id.mTvRight);
        mViewMessageLine = findViewById(R.id.mViewMessageLine);
        mViewBtnLine = findViewById(R.id.mViewBtnLine);
    }

    public CommonDialog setDialogTitle(CharSequence title) {
        // Null or empty text sets GONE, so the title takes no space.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setDialogTitleColor(int color) {
        // The argument is a color resource id resolved by ContextCompat; a raw ARGB value is not a
        // valid id.
        mTvTitle.setTextColor(ContextCompat.getColor(mActivity, color));
        return this;
    }

    public CommonDialog setDialogMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mTvMessage.setText(message);
            mTvMessage.setVisibility(View.VISIBLE);
        } else {
            mTvMessage.setVisibility(View.GONE);
        }
        return this;
    }

    public CommonDialog setDialogMessageColor(int color) {
        mTvMessage.setTextColor(ContextCompat.getColor(mActivity, color));
        return this;
    }

    public CommonDialog setDialogMessageGravity(int messageGravity) {
        mTvMessage.setGravity(messageGravity);
        return this;
    }

    public CommonDialog setDialogLeftBtn(CharSequence btnName) {
        // An empty label hides and disables the button; a later listener setter re-enables it but
        // leaves it hidden.
        if (!TextUtils.isEmpty(btnName)) {
            mTvLeft.setText(btnName);
            mTvLeft.setVisibility(View.VISIBLE);
            mTvLeft.setEnabled(true);
        } else {
            mTvLeft.setVisibility(View.GONE);
            mTvLeft.setEnabled(false);
        }
        return this;
    }

    public CommonDialog setDialogLeftBtnColor(int color) {
        mTvLeft.setTextColor(ContextCompat.getColor(mActivity, color));
        return this;
    }

    public CommonDialog setDialogLeftBtn(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mTvLeft.setEnabled(true);
            // The lambda passes this dialog, so one callback can serve several dialogs.
            mTvLeft.setOnClickListener(v -> onClickListener.onClick(this));
        } else {
            // A null listener disables the button and drops any earlier listener.
            mTvLeft.setEnabled(false);
            mTvLeft.setOnClickListener(null);
        }
        return this;
    }

    public CommonDialog setDialogRightBtn(CharSequence btnName) {
        if (!TextUtils.isEmpty(btnName)) {
            mTvRight.setText(btnName);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setEnabled(false);
        }
        return this;
    }

    public CommonDialog setDialogRightBtnColor(int color) {
        mTvRight.setTextColor(ContextCompat.getColor(mActivity, color));
        return this;
    }

    public CommonDialog setDialogRightBtn(OnClickListener onClickListener) {
        // Same rules as the left button: a listener enables the button, null disables it and
        // clears the handler.
        if (onClickListener != null) {
            mTvRight.setEnabled(true);
            mTvRight.setOnClickListener(v -> onClickListener.onClick(this));
        } else {
            mTvRight.setEnabled(false);
            mTvRight.setOnClickListener(null);
        }
        return this;
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE for the divider under the message.
     */
    public CommonDialog setViewMessageLineVisibility(int visibility) {
        mViewMessageLine.setVisibility(visibility);
        return this;
    }

    public CommonDialog setViewBtnLineVisibility(int visibility) {
        mViewBtnLine.setVisibility(visibility);
        return this;
    }

    @Override
    public boolean isDialog() {
        // The base constructor calls this before CommonDialog's fields exist, so it returns a
        // constant; true makes the base build a Dialog.
        return true;
    }
}
