/*
 * Checks the home screen's tab bar and title-bar menus. launchHomeAs logs in, restarts the app and
 * launches the home screen. tab reads a tab's item view from the TabRecyclerView by adapter
 * position, and assertShown checks the pager page, the title-bar visibility and that only the
 * current tab is highlighted. PHONE sees five tabs and PHONE_2 four, and pickMenu opens the
 * right-icon popup and taps a row by its label.
 */
package com.sollavex.IM.activity;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sollavex.IM.R;
import com.sollavex.widget.TabRecyclerView;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tabs (page, highlight, title bar) and the title bar's menus. */
@RunWith(RobolectricTestRunner.class)
public class YunyouHomeActivityTest {

    private YunyouHomeActivity home;

    private YunyouHomeActivity launchHomeAs(String phone, String password) {
        useStandInServer();
        logIn(phone, password);
        restartApp();
        home = launch(YunyouHomeActivity.class);
        return home;
    }

    private View tab(int position) {
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        // The holder is null if the position is not laid out, so this relies on the tab bar
        // showing every tab.
        return tabs.findViewHolderForAdapterPosition(position).itemView;
    }

    private String tabText(int position) {
        return ((TextView) tab(position).findViewById(R.id.mTvContent)).getText().toString();
    }

    private void assertShown(int page, int tabCount) {
        assertEquals(page, ((ViewPager) home.findViewById(R.id.mViewPager)).getCurrentItem());
        // The title bar and view_bar show only on pages 0 and 1; on page 2, for example, both are
        // GONE.
        int titleBar = page < 2 ? View.VISIBLE : View.GONE;
        assertEquals(titleBar, home.findViewById(R.id.main_title_bar).getVisibility());
        assertEquals(titleBar, home.findViewById(R.id.view_bar).getVisibility());
        int on = ContextCompat.getColor(home, R.color.click_color);
        int off = ContextCompat.getColor(home, com.dranedor.common.R.color.color666);
        for (int i = 0; i < tabCount; i++) {
            int color = ((TextView) tab(i).findViewById(R.id.mTvContent)).getCurrentTextColor();
            // On page 2, tab 2 must use click_color and every other tab color666.
            assertEquals("tab " + i + " on page " + page, i == page ? on : off, color);
        }
    }

    @Test
    public void tabTapSwitchesPageHighlightAndTitleBar() {
        launchHomeAs(PHONE, PASSWORD);
        String[] names = {"消息", "朋友", "大玩家", "发现", "我"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabText(i));
        }
        assertShown(0, 5);
        // The order 2, 1, 3, 4, 0 visits every page once, jumps in both directions, and ends back
        // on the first page.
        for (int page : new int[]{2, 1, 3, 4, 0}) {
            tab(page).performClick();
            idle();
            assertShown(page, 5);
        }
    }

    @Test
    public void discoverTabOnlyWhenIsShowIsOne() {
        launchHomeAs(PHONE_2, PASSWORD_2);
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        // Without the discover tab, 我 moves to position 3, and tapping it shows pager page 3, so
        // the pager also has four pages.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertEquals("大玩家", tabText(2));
        assertEquals("我", tabText(3));
        tab(3).performClick();
        idle();
        assertShown(3, 4);
    }

    /** Taps the title bar's right icon, then the menu row with the given text. */
    private Intent pickMenu(String label) {
        ((TitleBarLayout) home.findViewById(R.id.main_title_bar)).getRightIcon().performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.pop_menu_list);
        // Rows are matched by label text; a pick must close the popup, and a label with no row
        // fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(com.dranedor.R.id.pop_menu_label)).getText().toString())) {
                row.performClick();
                idle();
                assertFalse(popup.isShowing());
                return nextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    @Test
    public void titleBarMenusOpenTheirScreens() {
        launchHomeAs(PHONE, PASSWORD);
        // The component is compared with a bare class name, not a package-qualified one.
        assertEquals("StartC2CChatActivity", pickMenu("发起会话").getComponent().getClassName());
        assertEquals(CreateGroupActivity.class.getName(), pickMenu("创建群聊").getComponent().getClassName());

        // On the friends tab the popup offers add rows instead; the two isGroup checks use
        // opposite defaults, so a missing extra fails either one.
        tab(1).performClick();
        idle();
        Intent addFriend = pickMenu("添加好友");
        assertEquals("AddMoreActivity", addFriend.getComponent().getClassName());
        assertFalse(addFriend.getBooleanExtra("isGroup", true));
        Intent addGroup = pickMenu("添加群聊");
        assertEquals("AddMoreActivity", addGroup.getComponent().getClassName());
        assertTrue(addGroup.getBooleanExtra("isGroup", false));
    }
}
