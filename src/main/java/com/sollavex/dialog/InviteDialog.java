/*
 * Shows an invite card with a QR code and lets the user save the whole card as an image. Saving
 * renders mInviteLayout to a bitmap and writes it to the system gallery. If storage write
 * permission is not yet granted, it is requested first and the save waits for the answer.
 */
package com.sollavex.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.client.android.utils.ZXingUtils;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.dranedor.dialog.BaseDialog;
import com.dranedor.utils.ToastUtil;
import com.sollavex.IM.R;
import com.sollavex.utils.ViewUtil;

public class InviteDialog extends BaseDialog {
    ImageView qr_code;
    View mInviteLayout;

    public InviteDialog(Activity context) {
        super(context);
        mInviteLayout = findViewById(R.id.mInviteLayout);
        qr_code = findViewById(R.id.qr_code);
        qr_code.setImageBitmap(ZXingUtils.createQRCodeImage("123456"));
        findViewById(R.id.mBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.mBtnSave).setOnClickListener(v -> {
            //保存二维码图片
            if (XXPermissions.isGrantedPermission(context, Permission.WRITE_EXTERNAL_STORAGE)) {
                Bitmap viewBitmap = ViewUtil.view2Bitmap(mInviteLayout);
                ViewUtil.savePicToSystemGallery(context, viewBitmap);
            } else {
                // When permission is missing, the save runs later inside this callback, and only
                // if every requested permission was granted; otherwise a toast reports that saving
                // failed.
                XXPermissions.with(context).permission(Permission.WRITE_EXTERNAL_STORAGE).request((permissions, allGranted) -> {
                    if (allGranted) {
                        Bitmap viewBitmap = ViewUtil.view2Bitmap(mInviteLayout);
                        ViewUtil.savePicToSystemGallery(context, viewBitmap);
                    } else {
                        ToastUtil.showShort("没有权限，保存失败");
                    }
                });
            }
            // Runs right after the click in both branches, so the dialog closes without waiting
            // for the permission result.
            dismiss();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite_friends_dialog;
    }

}
