/*
 * Logs in, opens the home screen, taps the tab at position 3 and finds FindFragment among the
 * activity's fragments. Tapping its game item must start BaseWebActivity with the game index page
 * in the "data" extra.
 */
package com.sollavex.IM.fragment;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.widget.TabRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 发现 tab's game entry opens the game page. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void gameEntryOpensGamePage() {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        YunyouHomeActivity home = launch(YunyouHomeActivity.class);
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        tabs.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        // The fragment is found by type, because the fragment manager can hold the other tabs'
        // fragments too.
        View page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFragment).findFirst().get().getView();
        page.findViewById(R.id.mItemYunyou).performClick();
        Intent web = nextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.portal.example/#/pages/tabbar/game/index", web.getStringExtra("data"));
    }
}
