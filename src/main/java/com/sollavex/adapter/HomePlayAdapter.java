/*
 * Shows String items in rows built from the layout id passed to the constructor; convert binds no
 * views.
 */
package com.sollavex.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomePlayAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public HomePlayAdapter(int layout) {
        super(layout);
    }
    @Override
    protected void convert(BaseViewHolder holder, String s) {

    }
}
