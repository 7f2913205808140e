/*
 * Holds an empty page: it inflates fragment_layout, binds no views, loads no data and uses no
 * presenter.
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

public class MsgFragment extends BaseMvpFragment {
    @Override
    public int setContentLayoutId() {
        // initView and initData do nothing, so this layout is shown exactly as inflated.
        return R.layout.fragment_layout;
    }

    @Override
    public void initData() {

    }

    @Nullable
    @Override
    protected BasePresenter<? extends BaseView> initPresenter(@NonNull UIController mUIController) {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }
}
