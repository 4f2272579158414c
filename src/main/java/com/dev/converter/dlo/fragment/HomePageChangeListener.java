package com.dev.converter.dlo.fragment;

import androidx.viewpager.widget.ViewPager;

/**
 * Forwards page selection to HomeFragment so the tab highlight follows swipes. The other callbacks
 * are intentionally empty.
 */
final class HomePageChangeListener implements ViewPager.e {
    final HomeFragment homeFragment;

    HomePageChangeListener(HomeFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public final void a(int position) {
        homeFragment.updateTabs(position);
    }

    @Override
    public final void a(int position, float positionOffset) {
    }

    @Override
    public final void b(int state) {
    }
}
