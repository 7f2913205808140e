/*
 * Plain holder for one tab: a label, two icon values, unread badge state, a weight and the
 * Fragment it displays.
 */
package com.sollavex.entity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class TabBean implements Serializable {
    public String text;
    public int normalIcon;
    public int selectedIcon;

    public long unreadCount;
    public boolean showUnread = false;
    public boolean unreadClearEnable = false;

    public int weight;
    public Fragment fragment;
}
