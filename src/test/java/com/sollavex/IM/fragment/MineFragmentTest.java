/*
 * Robolectric tests of MineFragment as it sits inside YunyouHomeActivity, run after logging in at
 * the server that useStandInServer starts. startHome must run first, because it sets controller
 * and page, and openMineTab and the text, visibility and imageOf readers all use them. The first
 * test checks the header before and after the tab is opened, then the counts, the ID copy and the
 * web page that each entry opens. The second test logs IM out and later switches the saved user,
 * then uses a pause and resume to check that the badges follow each refresh.
 */
package com.sollavex.IM.fragment;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranedor.net.HttpController;
import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.widget.TabRecyclerView;
import com.tencent.qcloud.tuicore.TUILogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 我 tab's header (saved user, then server), IM counts, copy ID and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Set by startHome; openMineTab and the later pause and resume go through it.
     */
    private ActivityController<YunyouHomeActivity> controller;
    /**
     * Root view of the attached MineFragment, so every id lookup below is scoped to this
     * fragment's layout.
     */
    private View page;

    private void startHome() {
        // setup() drives the activity through create, start and resume, and idle then drains
        // posted main-looper work so the fragments are attached.
        controller = Robolectric.buildActivity(YunyouHomeActivity.class).setup();
        idle();
        // get() throws if no MineFragment is attached, which fails the test here rather than in a
        // later lookup.
        page = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
    }

    private void openMineTab() {
        // firstOf walks the decor view depth-first and returns the first TabRecyclerView it finds.
        RecyclerView tabs = firstOf(controller.get().getWindow().getDecorView(), TabRecyclerView.class);
        // Clicking the item at adapter position 4 switches to this tab; the holder is null, and
        // the call throws, if that item is not laid out.
        tabs.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    private int imageOf(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void headerCountsCopyAndEntries() {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        // restartApp reruns App.onCreate now that a user is saved, then points the app at the
        // server again.
        restartApp();
        // a group that he created is one that he has joined
        HttpController.getInstance().getProvider(ApiServiceProvider.class).createGroup(1).blockingFirst();
        startHome();
        // not the shown page yet: the header comes from the saved user only
        assertEquals("云游小明", text(R.id.mTvName));
        assertEquals("ID:10001", text(R.id.mTvId));
        // The role badge stays hidden until a server reply has been applied.
        assertEquals(View.GONE, visibility(R.id.iv_juese));

        openMineTab();
        // waitUntil runs the main looper for up to ten seconds; the badge turning visible marks
        // that the server reply was applied.
        waitUntil(() -> visibility(R.id.iv_juese) == View.VISIBLE);
        assertEquals(R.mipmap.grade_id_b, imageOf(R.id.iv_juese));
        assertEquals(R.mipmap.geton1, imageOf(R.id.iv_vip));
        assertEquals(View.VISIBLE, visibility(R.id.lianghao));
        assertEquals(View.VISIBLE, visibility(R.id.tv_address));
        assertEquals("小明工作室", text(R.id.tv_address));
        assertEquals(View.VISIBLE, visibility(R.id.tv_create));
        assertEquals("0\n好友", text(R.id.tv_friend));
        // Any count from 1 up passes, e.g. "3\n群聊"; the group created above guarantees at least
        // one.
        assertTrue(text(R.id.tv_group).matches("[1-9]\\d*\n群聊"));
        assertEquals("0\n黑名单", text(R.id.tv_follow));

        page.findViewById(R.id.mIvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the bare ID, without the "ID:" prefix that the header shows.
        assertEquals("10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Parallel arrays: clicking entries[i] must open pages[i], so both need the same length
        // and order.
        int[] entries = {R.id.iv_setting, R.id.mItemQiandao, R.id.mItemShiming, R.id.mItemHelp, R.id.mItemSys};
        String[] pages = {"setting/setting", "signin/task", "drawlottery/auth", "help/index", "setting/announcement"};
        for (int i = 0; i < entries.length; i++) {
            page.findViewById(entries[i]).performClick();
            // Takes the next queued started intent, so each click's intent is consumed in turn.
            Intent web = nextStartedActivity();
            assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://web.portal.example/#/pages/" + pages[i], web.getStringExtra("data"));
        }
    }

    /** Each resume re-reads the server: badges shown for one user are hidden for the next. */
    @Test
    public void badgesFollowEachRefreshAndCountsStayWhenImLoggedOut() {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        // The web login stays saved while IM is logged out, so the counts below are shown without
        // numbers.
        TUILogin.logout(IGNORE_IM);
        startHome();
        openMineTab();
        // tv_create turning visible marks that the server reply has been applied.
        waitUntil(() -> visibility(R.id.tv_create) == View.VISIBLE);
        assertEquals("好友", text(R.id.tv_friend));
        assertEquals("群聊", text(R.id.tv_group));
        assertEquals("黑名单", text(R.id.tv_follow));

        logIn(PHONE_2, PASSWORD_2);
        // Pausing and resuming makes the fragment read the server again for the newly saved user.
        controller.pause().resume();
        // The header ID changing to the second user's shows the refresh has landed.
        waitUntil(() -> "ID:10002".equals(text(R.id.mTvId)));
        assertEquals("阿青", text(R.id.mTvName));
        // None of these five badges is shown for the second user, though all of them appeared for
        // the first.
        for (int id : new int[]{R.id.iv_juese, R.id.iv_vip, R.id.lianghao, R.id.tv_address, R.id.tv_create}) {
            assertEquals(View.GONE, visibility(id));
        }
    }
}
