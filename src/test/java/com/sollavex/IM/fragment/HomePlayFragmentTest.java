/*
 * Checks HomePlayFragment, the tab at position 2, against server data. openPlayTab logs in, opens
 * the home screen, taps that tab and keeps the fragment's view. rankList waits for four rank rows,
 * and rowAt scrolls a list so that a row's holder is bound. Tests cover the user's name and
 * avatar, amounts and medal icons for the top three rows, the rules and upgrade links, and the
 * detail view that a row tap opens, with member labels, copy buttons and close.
 */
package com.sollavex.IM.fragment;

import static com.sollavex.support.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.adapter.RichAdapter;
import com.sollavex.widget.TabRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 大玩家 tab, its rank list and links, and the rank detail dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomePlayFragmentTest {

    private YunyouHomeActivity home;
    private View page;

    private void openPlayTab() {
        useStandInServer();
        logIn(PHONE, PASSWORD);
        home = launch(YunyouHomeActivity.class);
        RecyclerView tabs = firstOf(home.getWindow().getDecorView(), TabRecyclerView.class);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        page = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomePlayFragment).findFirst().get().getView();
    }

    private RecyclerView rankList() {
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        // The list fills asynchronously; the tests' loops expect exactly four rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        return list;
    }

    /** The row's view once scrolled into sight (the lists show about two rows). */
    private static View rowAt(RecyclerView list, int position) {
        // Rows outside the visible area have no bound holder, so the list is scrolled first and
        // the layout is run.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOwnNameRankListTopThreeIconsAndLinks() {
        openPlayTab();
        TextView name = page.findViewById(R.id.tv_name);
        waitUntil(() -> "云游小明".contentEquals(name.getText()));
        ImageView avatar = page.findViewById(R.id.self_icon);
        // Glide's view tag holds the request, whose text includes the avatar URL.
        waitUntil(() -> String.valueOf(avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
                .contains("files/avatar-10001.png"));

        RecyclerView list = rankList();
        assertTrue(list.getAdapter() instanceof RichAdapter);
        int[] icons = {R.mipmap.icon_jin, R.mipmap.icon_yin, R.mipmap.icon_tong};
        String[] amounts = {"520万", "360万", "188万", "66万"};
        for (int i = 0; i < 4; i++) {
            View row = rowAt(list, i);
            assertEquals(amounts[i], text(row, R.id.tv_yundou));
            ImageView level = row.findViewById(R.id.iv_level);
            // Only rows 0 to 2 get medal icons, in order icon_jin, icon_yin, icon_tong; row 3
            // keeps its space as INVISIBLE.
            if (i < 3) {
                assertEquals(View.VISIBLE, level.getVisibility());
                assertEquals(icons[i], shadowOf(level.getDrawable()).getCreatedFromResId());
            } else {
                assertEquals(View.INVISIBLE, level.getVisibility());
            }
        }

        TextView rules = page.findViewById(R.id.tv_rules);
        ClickableSpan[] spans = ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class);
        // The rules text carries exactly one clickable span, which opens the planning page.
        assertEquals(1, spans.length);
        spans[0].onClick(rules);
        Intent web = nextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.portal.example/#/pages/program/layer/planning", web.getStringExtra("data"));

        // The upgrade entry is an ordinary click target rather than a span.
        page.findViewById(R.id.tv_update_user).performClick();
        assertEquals("https://web.portal.example/#/pages/program/layer/upgrade",
                nextStartedActivity().getStringExtra("data"));
    }

    @Test
    public void rowTapShowsDetailWithMemberLabelsCopyAndClose() {
        openPlayTab();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        rowAt(rankList(), 0).performClick();
        // The detail view is found through the activity's decor view, so it lives in the activity
        // window; its arrival and later removal are awaited.
        waitUntil(() -> decor.findViewById(R.id.tv_parent_name) != null);
        assertEquals("龙腾联盟", text(decor, R.id.tv_parent_name));

        RecyclerView members = decor.findViewById(R.id.rv_child);
        String[] labels = {"盟主", "长老", "营长"};
        int[] icons = {R.mipmap.level_1, R.mipmap.level_2, R.mipmap.level_3};
        String[] ids = {"ID: 666666", "ID: 211", "ID: 520520", "ID: 213"};
        for (int i = 0; i < 4; i++) {
            View row = rowAt(members, i);
            TextView label = row.findViewById(R.id.tv_lianmeng);
            ImageView icon = row.findViewById(R.id.iv_lianmeng);
            assertEquals(ids[i], text(row, R.id.tv_yundou));
            // The first three members get a label and a level icon; the fourth hides both as GONE,
            // unlike the rank list's INVISIBLE.
            if (i < 3) {
                assertEquals(labels[i], label.getText().toString());
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
                assertEquals(View.VISIBLE, icon.getVisibility());
            } else {
                assertEquals(View.GONE, label.getVisibility());
                assertEquals(View.GONE, icon.getVisibility());
            }
        }

        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        View second = rowAt(members, 1);
        second.findViewById(R.id.tv_copy_wechat).performClick();
        // Copying writes the value as the first item of the primary clip and raises the "复制成功"
        // toast.
        assertEquals("yunzhonghe", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.tv_copy_qq).performClick();
        assertEquals("21100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        decor.findViewById(R.id.iv_close).performClick();
        // Closing removes the detail from the window, so tv_parent_name can no longer be found.
        waitUntil(() -> decor.findViewById(R.id.tv_parent_name) == null);
    }
}
