/*
 * A Robolectric test of ViewPagerAdapter that uses a real FragmentActivity's fragment manager. It
 * checks how the adapter handles a null page list and how page titles are chosen with and without
 * a title list.
 */
package com.dranedor.common;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dranedor.weight.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** ViewPagerAdapter with no page list, and with and without titles. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void nullPageListIsEmptyAndTitlesAreOptional() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = screen.getSupportFragmentManager();
        NoScrollViewPager pager = new NoScrollViewPager(screen);
        pager.setAdapter(new ViewPagerAdapter(fm, null));
        // A null page list gives a count of zero instead of failing when the pager reads the
        // adapter.
        assertEquals(0, pager.getAdapter().getCount());

        List<Fragment> pages = Arrays.asList(new Fragment(), new Fragment());
        // Titles are taken by position, so index 1 maps to the second title.
        assertEquals("朋友", new ViewPagerAdapter(fm, pages, Arrays.asList("消息", "朋友")).getPageTitle(1));
        ViewPagerAdapter untitled = new ViewPagerAdapter(fm, pages);
        assertEquals(2, untitled.getCount());
        // getItem hands back the very Fragment instance that was passed in, not a copy.
        assertSame(pages.get(1), untitled.getItem(1));
        // Without a title list, getPageTitle returns null.
        assertNull(untitled.getPageTitle(1));
    }
}
