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
import com.sollavex.widget.TabRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the manifest's App runs the BaseApplication chain; the launcher picks the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private YunyouHomeActivity launchFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(YunyouHomeActivity.class.getName(), launch.getComponent().getClassName());
        YunyouHomeActivity home = Robolectric.buildActivity(YunyouHomeActivity.class, launch).setup().get();
        idle();
        return home;
    }

    @Test
    public void loggedOutStartOpensLoginAndClosesHome() {
        assertTrue(App.instance() == RuntimeEnvironment.getApplication());
        assertEquals(ApiUrl.API_BASE_URL, HttpController.BASE_URL);
        YunyouHomeActivity home = launchFromLauncher();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedInStartShowsHomeWithItsTabs() {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        YunyouHomeActivity home = launchFromLauncher();
        assertFalse(home.isFinishing());
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        assertEquals(5, tabs.getAdapter().getItemCount());
    }
}
