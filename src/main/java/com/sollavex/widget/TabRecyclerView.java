/*
 * A RecyclerView subclass that adds no behaviour of its own. Its constructors forward to
 * RecyclerView's, so it can be created in code or inflated from XML, with or without a default
 * style attribute.
 */
package com.sollavex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the home screen's tab strip.
 */
public class TabRecyclerView extends RecyclerView {
    public TabRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
