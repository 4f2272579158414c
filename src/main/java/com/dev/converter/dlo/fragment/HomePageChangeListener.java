/*
 * Passes ViewPager page selections to HomeFragment.updateTabs so the tab labels follow swipes. The
 * scroll and scroll-state callbacks do nothing.
 */
package com.dev.converter.dlo.fragment;

import androidx.viewpager.widget.ViewPager;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment homeFragment;

    HomePageChangeListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        homeFragment.updateTabs(position);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
