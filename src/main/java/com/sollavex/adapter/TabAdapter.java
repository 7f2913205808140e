/*
 * Draws tab items. The selected one gets its selectedIcon and click_color text, and the rest get
 * normalIcon with color666 text.
 */
package com.sollavex.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranedor.adapter.BaseSingleSelectAdapter;
import com.sollavex.IM.R;
import com.sollavex.entity.TabBean;

public class TabAdapter extends BaseSingleSelectAdapter<TabBean> {
    public TabAdapter(){
        super(R.layout.item_home_tab);
    }
    @Override
    protected void convert(BaseViewHolder helper, TabBean item) {
        // mCurrentSelect is compared to the item's position, so a change of selection shows only
        // when rows are bound again.
        if(mCurrentSelect==getItemPosition(item)){
            helper.setImageResource(R.id.mIvImg,item.selectedIcon);
            helper.setTextColorRes(R.id.mTvContent, R.color.click_color);
        }else{
            helper.setImageResource(R.id.mIvImg,item.normalIcon);
            helper.setTextColorRes(R.id.mTvContent, com.dranedor.common.R.color.color666);
        }
        helper.setText(R.id.mTvContent,item.text);
    }
}
