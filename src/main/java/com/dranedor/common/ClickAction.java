/*
 * Lets any class that can find views by id register itself as the click listener for several views
 * in one call, with an onClick that by default does nothing.
 */
package com.dranedor.common;

import android.view.View;

/**
 * 点击事件意图
 */
public interface ClickAction extends View.OnClickListener {

    <T extends View> T findViewById(int id);

    /**
     * 给每个id对应的View设置当前对象为点击监听
     */
    default void setOnClickListener(int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // 找不到的id直接跳过
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * 默认不处理，子类重写时可先调用super.onClick(v)
     */
    @Override
    default void onClick(View v) {
    }
}
