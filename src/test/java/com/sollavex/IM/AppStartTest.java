/*
 * Boots the app under Robolectric and checks where the launcher sends the user in two states.
 * launchFromLauncher resolves the package's launch intent, asserts that it targets
 * YunyouHomeActivity, builds that activity with the intent and then runs pending main-thread work.
 * With no saved user, the home screen starts LoginActivity and finishes itself. After logIn and
 * restartApp it stays open, TUILogin reports the user's imId, and the tab bar has five entries.
 */
package com.sollavex.IM;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dranedor.net.HttpController;
import com.sollavex.IM.activity.LoginActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.api.ApiUrl;
import com.sollavex.entity.LoginResult;
import com.sollavex.widget.TabRecyclerView;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's App runs the BaseApplication chain and logs a saved user into IM; the launcher picks the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The launch intent comes from the package manager rather than being built by hand, so the
     * manifest's launcher entry is checked as well as the screen.
     */
    private YunyouHomeActivity launchFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(YunyouHomeActivity.class.getName(), launch.getComponent().getClassName());
        YunyouHomeActivity home = Robolectric.buildActivity(YunyouHomeActivity.class, launch).setup().get();
        // Runs queued main-thread work, so a redirect the home screen posts during setup has
        // happened before the caller asserts on it.
        idle();
        return home;
    }

    @Test
    public void loggedOutStartOpensLoginAndClosesHome() {
        // App.instance() and HttpController.BASE_URL must already be set when the application
        // object exists, before any activity is built.
        assertTrue(App.instance() == RuntimeEnvironment.getApplication());
        assertEquals(ApiUrl.API_BASE_URL, HttpController.BASE_URL);
        YunyouHomeActivity home = launchFromLauncher();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedInStartShowsHomeWithItsTabsAndLogsIntoIM() {
        // IM state lives on in the sandbox: begin logged out of IM, as a new process does
        TUILogin.logout(IGNORE_IM);
        useStandInServer();
        LoginResult user = logIn(PHONE, PASSWORD);
        // Restarting after logIn makes the launch depend on what logIn saved rather than on
        // in-memory state left by the login call.
        restartApp();
        YunyouHomeActivity home = launchFromLauncher();
        assertFalse(home.isFinishing());
        assertEquals(user.imId, TUILogin.getLoginUser());
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        // This user gets five tabs; YunyouHomeActivityTest shows that PHONE_2 gets four.
        assertEquals(5, tabs.getAdapter().getItemCount());
    }
}
