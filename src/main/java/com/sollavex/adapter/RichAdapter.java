/*
 * Lists RichEntity rows with a name, a pledge amount, a union name, a description and an avatar
 * loaded by Glide. The first three list positions are marked with a medal icon.
 */
package com.sollavex.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sollavex.IM.R;
import com.sollavex.entity.RichEntity;

public class RichAdapter extends BaseQuickAdapter<RichEntity, BaseViewHolder> {
    public RichAdapter() {
        super(R.layout.item_home_play);
    }

    @Override
    protected void convert(BaseViewHolder helper, RichEntity item) {
        // pledgeNumber is shown with a 万 suffix, so 12 becomes "12万".
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_yundou, item.pledgeNumber+"万")
                .setText(R.id.tv_lianmeng, item.unionName)
                .setText(R.id.tv_detail, item.desc);

        ImageView iv_head = helper.getView(R.id.iv_head);
        ImageView iv_level = helper.getView(R.id.iv_level);

        Glide.with(getContext()).load(item.avatar).into(iv_head);

        // getItemPosition finds the item in the adapter's data, so the icon follows list order:
        // positions 0, 1 and 2 get icon_jin, icon_yin and icon_tong.
        switch (getItemPosition(item)) {
            case 0:
                iv_level.setImageResource(R.mipmap.icon_jin);
                iv_level.setVisibility(View.VISIBLE);
                break;
            case 1:
                iv_level.setImageResource(R.mipmap.icon_yin);
                iv_level.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_level.setImageResource(R.mipmap.icon_tong);
                iv_level.setVisibility(View.VISIBLE);
                break;
            default:
                // INVISIBLE, unlike GONE, keeps the icon's space. Resetting the view also clears
                // an icon left behind by a recycled holder.
                iv_level.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
