/*
 * Wraps a non-focusable PopupWindow around an inflated list whose rows are filled from
 * PopMenuAction items. The window drops down below the anchor view given to the constructor.
 * setMenuAction replaces the rows, and show, hide and isShowing pass straight through to the
 * window.
 */
package com.sollavex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.sollavex.IM.R;

import java.util.List;

/**
 * Pop-up menu shown under the title bar icon. Each row shows an action's icon and name; a tap
 * hands the action to its own click listener.
 */
public class Menu {
    private final View mAnchor;
    private final PopupWindow mPopupWindow;
    private final BaseQuickAdapter<PopMenuAction, BaseViewHolder> mAdapter;

    public Menu(Activity activity, View anchor) {
        mAnchor = anchor;
        // The layout is inflated with no parent, because the PopupWindow supplies the window and
        // the view is sized by WRAP_CONTENT below.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null);
        RecyclerView menuList = contentView.findViewById(R.id.pop_menu_list);
        mAdapter = new BaseQuickAdapter<PopMenuAction, BaseViewHolder>(com.dranedor.R.layout.item_pop_menu) {
            @Override
            protected void convert(BaseViewHolder helper, PopMenuAction item) {
                helper.setImageResource(com.dranedor.R.id.pop_menu_icon, item.getIconResId())
                        .setText(com.dranedor.R.id.pop_menu_label, item.getActionName());
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            PopMenuAction action = mAdapter.getItem(position);
            // The row is looked up by its position; the click listener does not close the popup,
            // so the action's own listener must call hide if the menu should close.
            action.getActionClickListener().onActionClick(position, action);
        });
        menuList.setAdapter(mAdapter);

        // The last argument makes the window non-focusable.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 点击外部关闭菜单
        mPopupWindow.setOutsideTouchable(true);
        // An empty background drawable is set together with outside-touchable because, on older
        // platform versions, PopupWindow only dismisses on an outside touch when it has a
        // background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    public void setMenuAction(List<PopMenuAction> actions) {
        // setList replaces the whole list and refreshes the rows.
        mAdapter.setList(actions);
    }

    public void show() {
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void hide() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }
}
