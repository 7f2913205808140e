/*
 * Tests three dialogs on a plain Activity that JUnit builds fresh for each test instance.
 * PolicyShowDialog's buttons write the "guide" answer, true or false, which guide() reads back
 * from the mmkv_default preferences file. A dialog counts as closed once settle has run delayed
 * work and its root view has no parent. SureUserCoinDialog shows the cost, calls its listener once
 * and closes. InviteDialog draws a QR code and saves it to the gallery only when write permission
 * is granted.
 */
package com.sollavex.dialog;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.IM.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The app's overlay dialogs PolicyShowDialog, SureUserCoinDialog and InviteDialog. */
@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {

    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();

    private static void settle() {
        // Moves the main looper's clock one second ahead, running delayed work such as dialog
        // closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View rootOf(com.dranedor.dialog.BaseDialog dialog) {
        // The container's parent is the dialog's root; that root has no parent once the dialog is
        // gone.
        return (View) dialog.getDialogContainerLayout().getParent();
    }

    /** The stored answer, read where the MMKV replacement keeps it. */
    private boolean guide() {
        // Reads false when the key has never been written.
        return activity.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE).getBoolean("guide", false);
    }

    @Test
    public void policyStoresTheAnswerAndCoinDialogConfirmsThenCloses() {
        PolicyShowDialog policy = new PolicyShowDialog(activity);
        policy.show();
        policy.findViewById(R.id.tv_sure).performClick();
        assertTrue(guide());
        PolicyShowDialog again = new PolicyShowDialog(activity);
        again.show();
        again.findViewById(R.id.tv_cancel).performClick();
        // The second dialog's cancel overwrites the stored true.
        assertFalse(guide());
        settle();
        assertNull(rootOf(policy).getParent());
        assertNull(rootOf(again).getParent());

        SureUserCoinDialog coin = new SureUserCoinDialog(activity);
        // A one-element array, so the lambda can count clicks.
        int[] sure = {0};
        coin.setListener(() -> sure[0]++);
        coin.setData("10");
        coin.show();
        assertEquals("消耗10云豆", ((TextView) coin.findViewById(R.id.tv_count_use)).getText().toString());
        coin.findViewById(R.id.tv_sure).performClick();
        settle();
        // The listener ran exactly once for one tap.
        assertEquals(1, sure[0]);
        assertNull(rootOf(coin).getParent());
    }

    @Test
    public void inviteShowsQrCodeAndSavesOnlyWithPermission() {
        InviteDialog invite = new InviteDialog(activity);
        ImageView qr = invite.findViewById(R.id.qr_code);
        // The QR bitmap exists right after construction, before show.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        // the gallery file's own stream cannot be closed on this JVM: catch the next insert's bytes
        ShadowContentResolver gallery = shadowOf(activity.getContentResolver());
        // Inserts number from the next value up, so the first insert's Uri ends in /1, the Uri
        // registered below.
        gallery.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Bytes written to that Uri land in image, so the saved picture can be measured.
        gallery.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invite.show();
        invite.findViewById(R.id.mBtnSave).performClick();
        // Exactly one gallery row was inserted, and it received data.
        assertEquals(1, gallery.getInsertStatements().size());
        assertTrue(image.size() > 0);
        settle();
        assertNull(rootOf(invite).getParent());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invite.show();
        invite.findViewById(R.id.mBtnSave).performClick();
        // No toast yet at the click itself.
        assertNull(ShadowToast.getTextOfLatestToast());
        // the answer is read when the activity comes back from the system's permission dialog
        controller.pause().resume();
        assertEquals("没有权限，保存失败", ShadowToast.getTextOfLatestToast());
        // The insert count is unchanged, so the denied save wrote nothing.
        assertEquals(1, gallery.getInsertStatements().size());
    }
}
