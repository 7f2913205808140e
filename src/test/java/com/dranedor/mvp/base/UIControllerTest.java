/*
 * Checks the UIController that BaseMvpActivity supplies to a minimal Screen. The load, error and
 * content views are shown one at a time with their messages, and tapping the error text calls
 * onReLoadData. The load spinner keeps requesting redraws. One load dialog is reused across show
 * and dismiss and is closed when the activity is destroyed. isLogin follows the user stored in
 * LoginInfo.
 */
package com.dranedor.mvp.base;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranedor.mvp.base.activity.BaseMvpActivity;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.sollavex.entity.LoginResult;
import com.sollavex.utils.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** UIController bound to a screen: load / error / content views, retry, load dialog, isLogin. */
@RunWith(RobolectricTestRunner.class)
public class UIControllerTest {

    /** The smallest screen on the base classes; counts the retries UIController hands it. */
    public static class Screen extends BaseMvpActivity {
        /**
         * Counts onReLoadData calls, which UIController makes when the error view is tapped.
         */
        int reloads;

        @Override
        public int setContentLayoutId() {
            // Any layout holding mTvContent will do; it becomes the main content view.
            return com.sollavex.IM.R.layout.item_home_tab;
        }

        @Override
        public void initView(Bundle savedInstanceState) {
        }

        @Override
        public void initData() {
        }

        @Override
        public BasePresenter<? extends BaseView> initPresenter(UIController controller) {
            // No presenter; only UIController is under test.
            return null;
        }

        @Override
        public void onReLoadData() {
            reloads++;
        }

        UIController ui() {
            // mUIController is set by the base activity by the time setup() returns.
            return mUIController;
        }
    }

    @Test
    public void loadErrorAndContentShowOneAtATimeAndErrorTapRetries() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        UIController ui = screen.ui();
        View content = ui.getMainContentView();
        assertNotNull(screen.findViewById(com.sollavex.IM.R.id.mTvContent));
        assertEquals(View.VISIBLE, content.getVisibility());

        // Showing the load view hides the content and sets the message text.
        ui.showLoadView("加载用户");
        assertEquals(View.VISIBLE, ui.getLoadView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        TextView message = ui.getLoadView().findViewById(com.dranedor.R.id.mTvLoadMsg);
        assertEquals("加载用户", message.getText().toString());

        // The error view replaces the load view while the content stays hidden.
        ui.showErrorView("网络错误");
        assertEquals(View.GONE, ui.getLoadView().getVisibility());
        assertEquals(View.VISIBLE, ui.getErrorView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        TextView error = ui.getErrorView().findViewById(com.dranedor.R.id.mTvErrorText);
        assertEquals("网络错误", error.getText().toString());
        // performClick returns true only if a click listener is attached, and that listener leads
        // to exactly one reload.
        assertTrue(error.performClick());
        assertEquals(1, screen.reloads);

        // Content brings back the main view and hides both the error and load views.
        ui.showContentView();
        assertEquals(View.GONE, ui.getErrorView().getVisibility());
        assertEquals(View.GONE, ui.getLoadView().getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        // shown again, the spinner turns again: each frame it draws asks for the next one
        ui.showLoadView("");
        View spinner = ui.getLoadView().findViewById(com.dranedor.R.id.mLoadDialogProgressView);
        // The flag is cleared so that only an invalidation made during draw counts.
        shadowOf(spinner).clearWasInvalidated();
        spinner.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(shadowOf(spinner).wasInvalidated());
    }

    @Test
    public void loadDialogShowsOnceIsReusedAndGoesOnDismissAndDestroy() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        UIController ui = controller.get().ui();
        // false makes the dialog non-cancelable, as checked below.
        ui.showLoadDialog("登录中", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录中", ((TextView) dialog.findViewById(com.dranedor.R.id.mTvShow)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // A second call while the dialog is showing opens no second dialog.
        ui.showLoadDialog("ignored while showing");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ui.dismissLoadDialog();
        assertFalse(dialog.isShowing());

        // After a dismiss, the same instance is shown again with the new text.
        ui.showLoadDialog("提交中");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("提交中", ((TextView) dialog.findViewById(com.dranedor.R.id.mTvShow)).getText().toString());
        // Destroying the activity also closes its load dialog.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void isLoginFollowsTheSavedUserId() {
        UIController ui = Robolectric.buildActivity(Screen.class).setup().get().ui();
        assertFalse(ui.isLogin());
        LoginResult user = new LoginResult();
        // The saved id is what isLogin reads; clearUser makes it false again.
        user.id = "10001";
        user.imId = "im10001";
        user.tokenValue = "sig";
        LoginInfo.saveUser(user);
        assertTrue(ui.isLogin());
        LoginInfo.clearUser();
        assertFalse(ui.isLogin());
    }
}
