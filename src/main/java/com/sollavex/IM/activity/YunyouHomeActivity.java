/*
 * Home screen that hosts the main tabs in a pager that cannot be swiped, and drives a shared title
 * bar with a pop-up menu. initData() builds TabBean entries and passes their fragments, in the
 * same order, to ViewPagerAdapter. It gives the same list to TabAdapter, so a tab's position in
 * the list is also its page index. changeFragment() is the single path for switching: it syncs the
 * tab highlight and the page and, for the first two positions, the title bar and its menu. The
 * menu field is replaced on each such switch, and the title bar's right-click listener toggles
 * whichever menu is current.
 */
package com.sollavex.IM.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dranedor.common.ViewPagerAdapter;
import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.activity.BaseMvpActivity;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.StatusBarUtil;
import com.dranedor.weight.NoScrollViewPager;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopActionClickListener;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuikit.tuicontact.classicui.pages.TUIContactFragment;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.page.TUIConversationFragmentContainer;
import com.sollavex.IM.R;
import com.sollavex.IM.fragment.FindFragment;
import com.sollavex.IM.fragment.HomePlayFragment;
import com.sollavex.IM.fragment.MineFragment;
import com.sollavex.adapter.TabAdapter;
import com.sollavex.entity.LoginResult;
import com.sollavex.entity.TabBean;
import com.sollavex.tencent.utils.TUIUtils;
import com.sollavex.utils.LoginInfo;
import com.sollavex.widget.Menu;
import com.sollavex.widget.TabRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class YunyouHomeActivity extends BaseMvpActivity {
    View view_bar;
    TitleBarLayout mainTitleBar;
    NoScrollViewPager mViewPager;
    TabAdapter tabAdapter;
    private TabRecyclerView mTabRecyclerView;
    /**
     * Null until setConversationTitleBar() or setContactTitleBar() first runs; the right-icon
     * listener returns early while it is null.
     */
    private Menu menu;

    @Override
    public BasePresenter<? extends BaseView> initPresenter(UIController controller) {
        return null;
    }

    @Override
    public int setContentLayoutId() {
        return R.layout.home_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentForImageView(this, 0x00000000, null);
        view_bar = findViewById(R.id.view_bar);
        mainTitleBar = findViewById(R.id.main_title_bar);
        mViewPager = findViewById(R.id.mViewPager);
        mTabRecyclerView = findViewById(R.id.mRecyclerView);
        // Runs before initData(), so the click listener already exists when changeFragment(0)
        // creates the first menu.
        initMenuAction();
    }

    @Override
    public void initData() {
        // The saved user decides below whether the discover tab is included.
        LoginResult user = LoginInfo.getUser();
        // Disables swiping, so pages change only through changeFragment().
        mViewPager.setCanScroll(false);
        List<Fragment> list = new ArrayList<>();
        List<TabBean> data = new ArrayList<>();
        TabBean messageTab = new TabBean();
        messageTab.normalIcon = R.drawable.icon_message;
        messageTab.selectedIcon = R.drawable.icon_message_s;
        messageTab.text = "消息";
        // Each TabBean carries its own fragment instance; the loop below collects them into the
        // pager list.
        messageTab.fragment = new TUIConversationFragmentContainer();
        // Only the message tab shows an unread badge and allows clearing it.
        messageTab.showUnread = true;
        messageTab.unreadClearEnable = true;
        messageTab.weight = 100;
        data.add(messageTab);

        TabBean contactTab = new TabBean();
        contactTab.normalIcon = R.drawable.icon_contacts;
        contactTab.selectedIcon = R.drawable.icon_contact_s;
        contactTab.text = "朋友";
        contactTab.fragment = new TUIContactFragment();
        contactTab.weight = 90;
        data.add(contactTab);

        TabBean playTab = new TabBean();
        playTab.normalIcon = R.drawable.icon_play;
        playTab.selectedIcon = R.drawable.icon_play_s;
        playTab.text = "大玩家";
        playTab.fragment = new HomePlayFragment();
        playTab.weight = 90;
        data.add(playTab);

        // The discover tab appears only when the saved user's isShow equals "1". A null user or
        // any other value drops it, leaving four tabs, so the mine tab moves from index 4 to 3.
        if (user != null && TextUtils.equals("1", user.isShow)) {
            TabBean findTab = new TabBean();
            findTab.normalIcon = R.drawable.icon_search;
            findTab.selectedIcon = R.drawable.icon_search_s;
            findTab.text = "发现";
            findTab.fragment = new FindFragment();
            findTab.weight = 90;
            data.add(findTab);
        }

        TabBean mineTab = new TabBean();
        mineTab.normalIcon = R.drawable.icon_persion;
        mineTab.selectedIcon = R.drawable.icon_persion_s;
        mineTab.text = "我";
        mineTab.fragment = new MineFragment();
        mineTab.weight = 90;
        data.add(mineTab);

        // Copying fragments in the order of data keeps each pager index equal to its tab index.
        for (TabBean bean : data) {
            list.add(bean.fragment);
        }

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), list));

        tabAdapter = new TabAdapter();
        tabAdapter.setList(data);
        // Tab taps go through changeFragment() so the title bar and menu follow the selection.
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            changeFragment(position);
        });
        mTabRecyclerView.setAdapter(tabAdapter);
        // Five columns fit the largest tab set; with four tabs the last cell stays empty.
        mTabRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));

        // A limit equal to the page count, for example 5, keeps every page attached, so switching
        // tabs never recreates a fragment.
        mViewPager.setOffscreenPageLimit(list.size());
        // Starting on the message tab also builds the first menu.
        changeFragment(0);
    }

    /**
     * Positions 0 (messages) and 1 (friends) show the status-bar spacer and title bar and rebuild
     * the menu; every other position hides both. For example, position 2 hides the bar and leaves
     * the previous menu object in the field.
     */
    private void changeFragment(int position) {
        if (position == 0 || position == 1) {
            view_bar.setVisibility(View.VISIBLE);
            mainTitleBar.setVisibility(View.VISIBLE);
            if (position == 0) {
                setConversationTitleBar();
            } else {
                setContactTitleBar();
            }
        } else {
            view_bar.setVisibility(View.GONE);
            mainTitleBar.setVisibility(View.GONE);
        }
        tabAdapter.setCurrentSelect(position);
        mViewPager.setCurrentItem(position);
    }

    private void initMenuAction() {
        // Caps both title icons at the dimension so larger drawables do not enlarge the bar.
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.demo_title_bar_icon_size);
        mainTitleBar.getLeftIcon().setMaxWidth(iconWidth);
        mainTitleBar.getLeftIcon().setMaxHeight(iconWidth);
        mainTitleBar.getRightIcon().setMaxWidth(iconWidth);
        mainTitleBar.getRightIcon().setMaxHeight(iconWidth);

        // Toggles the current menu; since the field is replaced per tab, this always targets the
        // menu of the last title bar set up.
        mainTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu == null) {
                    return;
                }
                if (menu.isShowing()) {
                    menu.hide();
                } else {
                    menu.show();
                }
            }
        });
    }

    private void setConversationTitleBar() {
        mainTitleBar.setTitle("消息", ITitleBarLayout.Position.MIDDLE);
        mainTitleBar.getLeftGroup().setVisibility(View.GONE);
        mainTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        mainTitleBar.setRightIcon(R.drawable.demo_title_bar_more_light);
        // Unlike the contact bar, the conversation bar also fixes the right icon's layout size to
        // the same dimension.
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.demo_title_bar_icon_size);
        ViewGroup.LayoutParams layoutParams = mainTitleBar.getRightIcon().getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconWidth;
        mainTitleBar.getRightIcon().setLayoutParams(layoutParams);
        setConversationMenu();
    }

    private void setConversationMenu() {
        // A new Menu anchored to the right icon replaces any previous one each time this tab is
        // shown.
        menu = new Menu(this, mainTitleBar.getRightIcon());
        PopActionClickListener actionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // Actions are matched by their display name, read from string resources, so the
                // names set on the actions below and the checks here must use the same resources.
                PopMenuAction action = (PopMenuAction) data;
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.start_conversation))) {
                    TUIUtils.startActivity("StartC2CChatActivity", null);
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.create_private_group))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    TUIUtils.startActivity("StartGroupChatActivity", bundle);
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.create_group_chat))) {
                    AppManager.getInstance().openActivity(CreateGroupActivity.class);
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.create_chat_room))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    TUIUtils.startActivity("StartGroupChatActivity", bundle);
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.create_community))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    TUIUtils.startActivity("StartGroupChatActivity", bundle);
                }
                // The menu closes after any action click, matched or not.
                menu.hide();
            }
        };

        List<PopMenuAction> data = new ArrayList<>();

        PopMenuAction startConversation = new PopMenuAction();
        startConversation.setActionName(getResources().getString(R.string.start_conversation));
        startConversation.setActionClickListener(actionClickListener);
        startConversation.setIconResId(R.drawable.create_c2c);
        data.add(startConversation);

        PopMenuAction createGroupChat = new PopMenuAction();
        createGroupChat.setActionName(getResources().getString(R.string.create_group_chat));
        createGroupChat.setIconResId(R.drawable.group_icon);
        createGroupChat.setActionClickListener(actionClickListener);
        data.add(createGroupChat);

        menu.setMenuAction(data);
    }

    private void setContactTitleBar() {
        mainTitleBar.setTitle(getResources().getString(R.string.contact_title), ITitleBarLayout.Position.MIDDLE);
        mainTitleBar.getLeftGroup().setVisibility(View.GONE);
        mainTitleBar.getRightGroup().setVisibility(View.VISIBLE);
        mainTitleBar.setRightIcon(R.drawable.demo_title_bar_more_light);
        setContactMenu();
    }

    /**
     * Builds a two-entry menu for adding a friend or a group. Both entries open AddMoreActivity
     * and differ only in the isGroup flag, false for a friend and true for a group.
     */
    public void setContactMenu() {
        menu = new Menu(this, mainTitleBar.getRightIcon());
        List<PopMenuAction> datas = new ArrayList<>(2);

        PopActionClickListener actionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction) data;
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.add_friend))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isGroup", false);
                    TUIUtils.startActivity("AddMoreActivity", bundle);
                }
                if (TextUtils.equals(action.getActionName(), getResources().getString(R.string.add_group))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isGroup", true);
                    TUIUtils.startActivity("AddMoreActivity", bundle);
                }
                // The menu closes after each action click.
                menu.hide();
            }
        };

        PopMenuAction addUserAction = new PopMenuAction();
        addUserAction.setActionName(getResources().getString(R.string.add_friend));
        addUserAction.setIconResId(com.tencent.qcloud.tuikit.tuicontact.R.drawable.contact_add_friend);
        addUserAction.setActionClickListener(actionClickListener);
        datas.add(addUserAction);


        PopMenuAction addGroupAction = new PopMenuAction();
        addGroupAction.setActionName(getResources().getString(R.string.add_group));
        addGroupAction.setIconResId(com.tencent.qcloud.tuikit.tuicontact.R.drawable.contact_add_group);
        addGroupAction.setActionClickListener(actionClickListener);
        datas.add(addGroupAction);
        menu.setMenuAction(datas);
    }
}
