/*
 * Shows a page from fragment_find_layout with one wired entry, mItemYunyou, which opens a fixed
 * portal page in BaseWebActivity. It loads no data and uses no presenter.
 */
package com.sollavex.IM.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranedor.mvp.base.UIController;
import com.dranedor.mvp.base.fragment.BaseMvpFragment;
import com.dranedor.mvp.base.impl.BaseView;
import com.dranedor.mvp.base.view.BasePresenter;
import com.sollavex.IM.R;
import com.sollavex.IM.activity.BaseWebActivity;

public class FindFragment extends BaseMvpFragment {
    @Override
    public int setContentLayoutId() {
        // BaseMvpFragment inflates this layout resource, and initView looks up mItemYunyou in it,
        // so that id must stay in this layout.
        return R.layout.fragment_find_layout;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each tap starts a new BaseWebActivity from the hosting activity, and no login check is
        // made before it.
        findViewById(R.id.mItemYunyou).setOnClickListener(v -> {
            BaseWebActivity.start(getActivity(), "https://web.portal.example/#/pages/tabbar/game/index");
        });
    }

    @Nullable
    @Override
    protected BasePresenter<? extends BaseView> initPresenter(@NonNull UIController mUIController) {
        // Returning null means there is no presenter, so all of this page's behaviour lives in
        // initView.
        return null;
    }
}
