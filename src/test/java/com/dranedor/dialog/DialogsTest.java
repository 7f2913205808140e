/*
 * Robolectric tests for three dialog kinds on a real Activity. The first is an overlay dialog
 * whose root view is added to the decor view. The second is a CommonDialog shown in its own
 * platform window. The third is LoadDialog, whose spinner and cancelability are checked. Removing
 * the overlay takes effect only after its exit slide, so settle advances the main looper before
 * the tests check the parent, isShowing and the dismiss count.
 */
package com.dranedor.dialog;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranedor.common.R;
import com.dranedor.weight.LoadDialogProgressView;
import com.sollavex.dialog.SureUserCoinDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** BaseDialog in overlay and dialog mode (CommonDialog), and LoadDialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit creates a new test instance for every test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lets the exit slide end and the posted removal run. */
    private static void settle() {
        // Advancing one second of looper time lets the exit animation finish and the posted
        // removal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void overlayDismissesOnceByCallBackKeyAndOutsideTouch() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        BaseDialog dialog = new SureUserCoinDialog(activity);
        // This root is the view added to and removed from the decor; checking its parent shows
        // whether the overlay is attached.
        View root = (View) dialog.getDialogContainerLayout().getParent();
        // The count is held in an array so that the lambda can increment it.
        int[] dismissed = {0};
        dialog.setOnDismissListener(d -> dismissed[0]++);

        dialog.show();
        dialog.show(); // a second addView would throw
        assertSame(decor, root.getParent());
        dialog.dismiss();
        // A second dismiss during the exit must not count again; the final count of 1 checks this.
        dialog.dismiss();
        // The dialog still reports showing while its exit slide runs, until settle finishes it.
        assertTrue(dialog.isShowing());
        settle();
        assertNull(root.getParent());
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);

        // the back key reaches the focused overlay first: it closes and the activity stays
        dialog.show();
        // Pending work runs before the key events, so the overlay has been shown and laid out when
        // back is pressed.
        idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertNull(root.getParent());
        assertEquals(2, dismissed[0]);
        // The activity not finishing shows that the overlay consumed the back key.
        assertFalse(activity.isFinishing());

        dialog.show();
        long now = SystemClock.uptimeMillis();
        // A touch-down on the outside view alone is enough to close the overlay; no ACTION_UP is
        // sent.
        root.findViewById(R.id.mOutSideView)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
        assertNull(root.getParent());
        assertEquals(3, dismissed[0]);
    }

    @Test
    public void commonDialogShowsInItsWindowAndHandsItselfToTheButton() {
        CommonDialog[] clicked = {null};
        // The empty title is expected to hide the title view, which is checked a few lines below.
        CommonDialog dialog = new CommonDialog(activity)
                .setDialogTitle("")
                .setDialogMessage("确定退出吗？")
                .setDialogRightBtn("退出")
                .setDialogRightBtn(d -> {
                    clicked[0] = d;
                    d.dismiss();
                });
        dialog.show();
        // The dialog is backed by a real platform Dialog, and it is the most recently created one.
        assertSame(dialog.getDialog(), ShadowDialog.getLatestDialog());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.mTvTitle).getVisibility());
        assertEquals("确定退出吗？", ((TextView) dialog.findViewById(R.id.mTvMessage)).getText().toString());

        TextView right = dialog.findViewById(R.id.mTvRight);
        assertEquals("退出", right.getText().toString());
        // The click hands the CommonDialog itself to the listener, and the listener's dismiss
        // closes the window.
        right.performClick();
        assertSame(dialog, clicked[0]);
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void loadDialogShowsOnlyForAnActivityAndSpinsWhileShown() throws Exception {
        // This dialog is built from the Application rather than an Activity, so show does nothing
        // and the dialog never reports showing.
        LoadDialog outside = new LoadDialog.Builder(RuntimeEnvironment.getApplication()).build();
        outside.show();
        assertFalse(outside.isShowing());

        // An empty message is expected to hide the text view.
        LoadDialog dialog = new LoadDialog.Builder(activity).setMsg("").build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.mTvShow).getVisibility());
        LoadDialogProgressView progress = dialog.findViewById(R.id.mLoadDialogProgressView);
        // isSpinning is private and the view has no getter for it, so the test reads it through
        // reflection.
        Field spinning = LoadDialogProgressView.class.getDeclaredField("isSpinning");
        spinning.setAccessible(true);
        assertTrue(spinning.getBoolean(progress));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        // The spinner's flag is cleared by dismiss, not only hidden with the view.
        assertFalse(spinning.getBoolean(progress));

        // built not cancelable, back leaves it open
        LoadDialog fixed = new LoadDialog.Builder(activity).setCancelable(false).build();
        fixed.show();
        // Because this dialog was built not cancelable, calling onBackPressed directly leaves it
        // open.
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());
    }
}
