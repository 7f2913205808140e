/*
 * Fills each row of a contact list from a RichDetailEntity.ListBean with a name, an ID, WeChat and
 * QQ handles, a rank label with an icon, and an avatar loaded by Glide. Each row also gets two
 * copy buttons. Each button puts the matching handle on the clipboard and shows a short toast.
 */
package com.sollavex.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranedor.utils.ClipboardUtil;
import com.dranedor.utils.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.sollavex.IM.R;
import com.sollavex.entity.RichDetailEntity;

public class HomePlayChildAdapter extends BaseQuickAdapter<RichDetailEntity.ListBean, BaseViewHolder> {
    public HomePlayChildAdapter() {
        super(R.layout.item_home_child_play);
    }

    @Override
    protected void convert(BaseViewHolder holder, RichDetailEntity.ListBean listBean) {
        // TextUtils.isEmpty counts both null and "" as empty. A good_number of "8888" shows "ID:
        // 8888", while a null or empty good_number falls back to id.
        String id = TextUtils.isEmpty(listBean.good_number) ? listBean.id : listBean.good_number;
        holder.setText(R.id.tv_name, listBean.name)
                .setText(R.id.tv_yundou, "ID: " + id)
                .setText(R.id.tv_wehcat, listBean.richManWx)
                .setText(R.id.tv_qq, listBean.richManQq);

        TextView tv_lianmeng = holder.getView(R.id.tv_lianmeng);
        ImageView iv_lianmeng = holder.getView(R.id.iv_lianmeng);
        //-- 行会等级
        switch (listBean.richManId) {
            // Only richManId values "4", "5" and "6" show the label and icon. A switch on a String
            // throws NullPointerException when richManId is null.
            case "4":
                tv_lianmeng.setText("盟主");
                iv_lianmeng.setImageResource(R.mipmap.level_1);
                tv_lianmeng.setVisibility(View.VISIBLE);
                iv_lianmeng.setVisibility(View.VISIBLE);
                break;
            case "5":
                tv_lianmeng.setText("长老");
                iv_lianmeng.setImageResource(R.mipmap.level_2);
                tv_lianmeng.setVisibility(View.VISIBLE);
                iv_lianmeng.setVisibility(View.VISIBLE);
                break;
            case "6":
                tv_lianmeng.setText("营长");
                iv_lianmeng.setImageResource(R.mipmap.level_3);
                tv_lianmeng.setVisibility(View.VISIBLE);
                iv_lianmeng.setVisibility(View.VISIBLE);
                break;
            // Both views are hidden here because holders are recycled and would otherwise keep the
            // label of an earlier row.
            default:
                tv_lianmeng.setVisibility(View.GONE);
                iv_lianmeng.setVisibility(View.GONE);
                break;
        }
        //-- 富豪头像
        ShadeImageView iv_head = holder.getView(R.id.iv_head);
        Glide.with(getContext()).load(listBean.avatar).into(iv_head);

        // The listeners are set again on every bind, so each one captures this row's listBean
        // rather than one from a recycled holder.
        holder.getView(R.id.tv_copy_wechat).setOnClickListener(v -> {
            ClipboardUtil.copyStrToClipboard(getContext(), listBean.richManWx);
            ToastUtil.showShort("复制成功");
        });
        holder.getView(R.id.tv_copy_qq).setOnClickListener(v -> {
            ClipboardUtil.copyStrToClipboard(getContext(), listBean.richManQq);
            ToastUtil.showShort("复制成功");
        });
    }
}
