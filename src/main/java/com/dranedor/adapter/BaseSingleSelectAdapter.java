/*
 * Base for list adapters that mark one row as selected: subclasses read mCurrentSelect while
 * binding rows.
 */
package com.dranedor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * 单选 Adapter，子类在 convert 里比较 mCurrentSelect 和条目位置
 */
public abstract class BaseSingleSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    //当前选中的位置
    protected int mCurrentSelect;

    public BaseSingleSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 设置选中位置并刷新所有条目
     */
    public void setCurrentSelect(int currentSelect) {
        mCurrentSelect = currentSelect;
        // Rebinds every row, so the old and the new selected row both change their look.
        notifyDataSetChanged();
    }
}
