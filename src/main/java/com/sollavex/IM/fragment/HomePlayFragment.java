/*
 * Builds a ranking screen. initView binds the views, sets up the upgrade link and a RichAdapter
 * list, and wires row taps. initData then fills the rules text with a trailing clickable link and,
 * when a login is stored, fires two requests that fill the name, avatar and list. Tapping a row
 * fetches that entry's detail and shows it in a HomeRichDialog. With no stored login, initData
 * opens LoginActivity and finishes YunyouHomeActivity instead, and no request is made.
 */
package com.sollavex.IM.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dranedor.entity.CommonEntity;
import com.dranedor.entity.CommonVo;
import com.dranedor.imageloader.loader.ImageLoader;
import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.fragment.BaseMvpFragment;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.dranedor.net.HttpController;
import com.dranedor.utils.AppManager;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;
import com.sollavex.IM.activity.LoginActivity;
import com.sollavex.IM.activity.YunyouHomeActivity;
import com.sollavex.adapter.RichAdapter;
import com.sollavex.api.ApiServiceProvider;
import com.sollavex.api.ResultObserver;
import com.sollavex.dialog.HomeRichDialog;
import com.sollavex.entity.RichDetailEntity;
import com.sollavex.entity.RichEntity;
import com.sollavex.entity.UserEntity;
import com.sollavex.utils.LoginInfo;

public class HomePlayFragment extends BaseMvpFragment {
    /**
     * initData replaces this view's content with a span built by SpanUtils.
     */
    TextView tv_rules;
    ShadeImageView self_icon;
    TextView tv_name;
    RecyclerView mRecyclerView;
    /**
     * Holds the ranking rows, and row taps read entity ids back from it, so its list must match
     * what is on screen.
     */
    RichAdapter richAdapter;

    @Override
    public int setContentLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void initData() {
        // Appends two parts: the plain rules text, then a link in click_color. Only the second
        // part carries the click span. create() writes the result into tv_rules, which initView
        // must already have assigned, or this call has no view to write into.
        SpanUtils.with(tv_rules)
                .append("销毁一定云豆，获得相应等级玩家身份，大玩家赠送或被他人赠送云豆时，手续费比普通玩家低。排行榜头像和名字禁止出现站外信息。")
                .append("详情规则")
                .setClickSpan(getColorRes(R.color.click_color), true, view -> {
                    BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/program/layer/planning");
                })
                .create();
        // A null user means no login is stored, and the user and ranking requests go out only when
        // a user is set.
        if (LoginInfo.getUser() != null) {
            getUserInfo();
            getRichManList();
        } else {
            // Opens the login screen, then finishes YunyouHomeActivity so that screen does not
            // stay open without a login.
            AppManager.getInstance().openActivity(LoginActivity.class);
            AppManager.getInstance().finishActivity(YunyouHomeActivity.class);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_rules = findViewById(R.id.tv_rules);
        self_icon = findViewById(R.id.self_icon);
        tv_name = findViewById(R.id.tv_name);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        findViewById(R.id.tv_update_user).setOnClickListener(v -> {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/program/layer/upgrade");
        });
        richAdapter = new RichAdapter();
        mRecyclerView.setAdapter(richAdapter);
        richAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // position indexes the adapter's current list. Its id goes to getRichDetail, which
                // opens a dialog only on a successful reply.
                RichEntity item = richAdapter.getItem(position);
                getRichDetail(item.id);
            }
        });
    }

    @Nullable
    @Override
    protected BasePresenter<? extends BaseView> initPresenter(@NonNull UIController mUIController) {
        return null;
    }

    private void getUserInfo() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getUserInfo()
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<UserEntity>>(false, false) {
                    @Override
                    protected void onRequestResult(@Nullable CommonEntity<UserEntity> result) {
                        // Null or failed results are dropped, and the name and avatar keep
                        // whatever they showed before.
                        if (result != null && result.isReqSuccess()) {
                            tv_name.setText(result.data.name);
                            ImageLoader.with(getActivity()).setNetworkUrl(result.data.avatar).into(self_icon);
                        }
                    }
                });
    }

    private void getRichManList() {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getRichManList()
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<CommonVo<RichEntity>>>() {
                    @Override
                    protected void onRequestResult(@Nullable CommonEntity<CommonVo<RichEntity>> result) {
                        if (result != null && result.isReqSuccess()) {
                            // setList replaces the whole list instead of appending to it, so each
                            // call shows only the latest ranking.
                            richAdapter.setList(result.data.list);
                        }
                    }
                });
    }

    private void getRichDetail(String id) {
        HttpController.getInstance().getProvider(ApiServiceProvider.class)
                .getRichDetail(id)
                .compose(observableToMain())
                .subscribe(new ResultObserver<CommonEntity<RichDetailEntity>>() {
                    @Override
                    protected void onRequestResult(@Nullable CommonEntity<RichDetailEntity> result) {
                        if (result != null && result.isReqSuccess()) {
                            // A new dialog is built for each successful detail reply, so two quick
                            // taps on rows can open two dialogs.
                            HomeRichDialog homeRichDialog = new HomeRichDialog(getActivity());
                            homeRichDialog.setData(result.data);
                            homeRichDialog.show();
                        }
                    }
                });
    }
}
