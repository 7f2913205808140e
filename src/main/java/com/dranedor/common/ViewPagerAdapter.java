/*
 * Supplies a ViewPager with pages from a fixed list of fragments, with optional titles. Under
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment reaches the resumed
 * state, while the others stop at started.
 */
package com.dranedor.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mTitlesList;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        this(fm, fragmentList, null);
    }

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titlesList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mFragmentList = fragmentList;
        this.mTitlesList = titlesList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages rather than failing.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title list every title is null; with one, it must be at least as long as the
        // fragment list, or List.get throws for the extra positions.
        return mTitlesList == null ? null : mTitlesList.get(position);
    }
}
