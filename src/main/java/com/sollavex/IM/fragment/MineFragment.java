/*
 * Shows the user's profile page. initView binds the views and routes six click ids to onClick.
 * initData shows the name, avatar and id stored in LoginInfo. Each onResume refreshes these from
 * the server and reloads the friend, group and blocked-user counts from the Tencent IM SDK. The
 * profile reply also sets the grade, VIP, number, creator and studio badges. onClick copies the
 * shown id or opens one of five fixed pages in BaseWebActivity.
 */
package com.sollavex.IM.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranedor.entity.CommonEntity;
import com.dranedor.imageloader.loader.ImageLoader;
import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.fragment.BaseMvpFragment;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.dranedor.net.HttpController;
import com.dranedor.utils.AppManager;
import com.dranedor.utils.ClipboardUtil;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;
import com.sollavex.IM.activity.LoginActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.api.ResultObserver;
import com.sollavex.entity.LoginResult;
import com.sollavex.entity.UserEntity;
import com.sollavex.utils.LoginInfo;

import java.util.List;

public class MineFragment extends BaseMvpFragment {
    ImageView mIvHead;
    ImageView iv_vip;
    ImageView iv_juese;
    /**
     * tv_create shows only when userMark is "1". tv_address shows studioName and is hidden when
     * that is empty.
     */
    TextView tv_address, tv_create;
    TextView mTvName;
    TextView mTvId;
    /**
     * These count labels are filled in onResume. tv_follow holds the blocked-list count under the
     * 黑名单 label.
     */
    TextView tv_friend, tv_follow, tv_group;
    /**
     * Shown only when the profile reply has a non-empty good_number.
     */
    ImageView lianghao;

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    @Override
    public void initData() {
        LoginResult user = LoginInfo.getUser();
        // Not logged in: onResume redirects to the login screen
        if (user == null) {
            return;
        }
        // The stored values give an immediate display. The request in onResume later writes server
        // values into the same three views.
        ImageLoader.with(this).setNetworkUrl(user.avatar).into(mIvHead);
        mTvName.setText(user.name);
        // The "ID:" prefix must match the one the copy handler strips in onClick; for example,
        // user id 1024 shows "ID:1024".
        mTvId.setText("ID:" + user.id);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mIvHead = findViewById(R.id.mIvHead);
        iv_vip = findViewById(R.id.iv_vip);
        iv_juese = findViewById(R.id.iv_juese);
        tv_address = findViewById(R.id.tv_address);
        tv_create = findViewById(R.id.tv_create);
        mTvName = findViewById(R.id.mTvName);
        mTvId = findViewById(R.id.mTvId);
        tv_friend = findViewById(R.id.tv_friend);
        tv_follow = findViewById(R.id.tv_follow);
        tv_group = findViewById(R.id.tv_group);
        lianghao = findViewById(R.id.lianghao);
        // Each of these ids is handled by the chain in onClick, and an id left out here never
        // reaches it.
        setOnClickListener(R.id.mIvCopy, R.id.iv_setting,R.id.mItemQiandao, R.id.mItemShiming, R.id.mItemHelp, R.id.mItemSys);
    }

    @Nullable
    @Override
    protected BasePresenter<? extends BaseView> initPresenter(@NonNull UIController mUIController) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the profile is fetched again, for example after returning
        // from one of the web pages.
        if (LoginInfo.getUser() != null) {
            getUserInfo();
        } else {
            AppManager.getInstance().openActivity(LoginActivity.class);
            AppManager.getInstance().finishActivity(YunyouHomeActivity.class);
        }
        // The three count requests run independently and may finish in any order. On error a label
        // keeps its previous text, which is the layout's own text on the first load.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // The count goes above the label, on two lines; for example, 12 friends show
                // "12\n好友".
                tv_friend.setText(v2TIMFriendInfos.size() + "\n好友");
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        // tv_group shows the number of joined groups under the 群聊 label.
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                tv_group.setText(v2TIMGroupInfos.size() + "\n群聊");
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // The blocked-list size goes into tv_follow; for example, 3 entries show "3\n黑名单".
                tv_follow.setText(v2TIMFriendInfos.size() + "\n黑名单");
            }

            @Override
            public void onError(int code, String desc) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then this chain. An id that matches no branch does nothing
        // here.
        super.onClick(v);
        if (v.getId() == R.id.mIvCopy) {
            // replace removes every "ID:" from the shown text, so "ID:1024" puts "1024" on the
            // clipboard. The toast is shown without checking the copy.
            ClipboardUtil.copyStrToClipboard(getActivity(), mTvId.getText().toString().replace("ID:", ""));
            showToast("复制成功");
        } else if (v.getId() == R.id.iv_setting) {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/setting/setting");
        } else if (v.getId() == R.id.mItemQiandao) {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/signin/task");
        } else if (v.getId() == R.id.mItemShiming) {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/drawlottery/auth");
        } else if (v.getId() == R.id.mItemHelp) {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/help/index");
        } else if (v.getId() == R.id.mItemSys) {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/setting/announcement");
        }
    }

    private void getUserInfo() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getUserInfo()
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<UserEntity>>(false, false) {
                    @Override
                    protected void onRequestResult(@Nullable CommonEntity<UserEntity> result) {
                        // A null or failed reply leaves all views untouched, including badges set
                        // by an earlier resume.
                        if (result != null && result.isReqSuccess()) {
                            ImageLoader.with(getActivity()).setNetworkUrl(result.data.avatar).into(mIvHead);
                            mTvName.setText(result.data.name);
                            mTvId.setText("ID:" + result.data.id);

                            // TextUtils.isEmpty treats null and "" the same way, so a missing
                            // good_number also hides lianghao.
                            if (TextUtils.isEmpty(result.data.good_number)) {
                                lianghao.setVisibility(View.GONE);
                            } else {
                                lianghao.setVisibility(View.VISIBLE);
                            }
                            // Both badges are made visible first because an earlier reply may have
                            // hidden them. The chains below hide them again only for values they
                            // do not know.
                            iv_juese.setVisibility(View.VISIBLE);
                            iv_vip.setVisibility(View.VISIBLE);
                            // gradeId "1" to "5" selects grade_id_a to grade_id_e. For example,
                            // "3" shows grade_id_c, while "6", "" or null hides iv_juese, since
                            // TextUtils.equals accepts null.
                            if (TextUtils.equals("1", result.data.gradeId)) {
                                iv_juese.setImageResource(R.mipmap.grade_id_a);
                            } else if (TextUtils.equals("2", result.data.gradeId)) {
                                iv_juese.setImageResource(R.mipmap.grade_id_b);
                            } else if (TextUtils.equals("3", result.data.gradeId)) {
                                iv_juese.setImageResource(R.mipmap.grade_id_c);
                            } else if (TextUtils.equals("4", result.data.gradeId)) {
                                iv_juese.setImageResource(R.mipmap.grade_id_d);
                            } else if (TextUtils.equals("5", result.data.gradeId)) {
                                iv_juese.setImageResource(R.mipmap.grade_id_e);
                            } else {
                                iv_juese.setVisibility(View.GONE);
                            }


                            // vipLevel "1" to "3" selects geton1 to geton3. Any other value, null
                            // included, hides iv_vip.
                            if (TextUtils.equals("1", result.data.vipLevel)) {
                                iv_vip.setImageResource(R.mipmap.geton1);
                            } else if (TextUtils.equals("2", result.data.vipLevel)) {
                                iv_vip.setImageResource(R.mipmap.geton2);
                            } else if (TextUtils.equals("3", result.data.vipLevel)) {
                                iv_vip.setImageResource(R.mipmap.geton3);
                            } else {
                                iv_vip.setVisibility(View.GONE);
                            }

                            // Only a userMark of exactly "1" shows tv_create, and null or any
                            // other value hides it.
                            if (TextUtils.equals("1", result.data.userMark)) {
                                tv_create.setVisibility(View.VISIBLE);
                            } else {
                                tv_create.setVisibility(View.GONE);
                            }
                            // A null or empty studioName hides tv_address and leaves its old text
                            // in place, unseen.
                            if (TextUtils.isEmpty(result.data.studioName)) {
                                tv_address.setVisibility(View.GONE);
                            } else {
                                tv_address.setVisibility(View.VISIBLE);
                                tv_address.setText(result.data.studioName);

                            }
                        }

                    }
                });
    }
}
