/*
 * Supplies the two pages of the home pager, a video page and then an MP3 page, with titles taken
 * from string resources in the same order. Each created fragment gets this adapter as its scroll
 * listener. The adapter relays their setControlsVisible calls to the public HomePageListener's
 * setFabVisible.
 */
package com.dev.converter.dlo.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bs.videoconverter.ui.BaseFragment;
import com.dev.converter.dlo.fragment.Mp3Fragment;
import com.dev.converter.dlo.fragment.VideoFragment;

import dev.audio.tomp3.converter.R;

public final class HomePagerAdapter extends FragmentPagerAdapter implements Mp3Fragment.ScrollCallback, VideoFragment.VideoScrollListener {
    public HomePageListener listener = null;
    /**
     * The array length is the page count, so the order of titles must match the positions handled
     * in getItem.
     */
    private String[] titles;

    public interface HomePageListener {
        void setFabVisible(boolean visible);
    }

    public HomePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.titles = new String[]{context.getString(R.string.video), context.getString(R.string.mp3)};
    }

    @Override
    public final Fragment getItem(int position) {
        BaseFragment baseFragment;
        switch (position) {
            case 0:
                VideoFragment videoFragment = new VideoFragment();
                videoFragment.listener = this;
                baseFragment = videoFragment;
                break;
            case 1:
                Mp3Fragment mp3Fragment = new Mp3Fragment();
                mp3Fragment.listener = this;
                baseFragment = mp3Fragment;
                break;
            default:
                // Positions above 1 return null; getCount keeps the pager at positions 0 and 1.
                baseFragment = null;
                break;
        }
        return baseFragment;
    }

    private HomePagerAdapter setListener(HomePageListener homePageListener) {
        this.listener = homePageListener;
        return this;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    @Override
    public final void setControlsVisible(boolean visible) {
        // Called by either page; when no listener is attached, the visibility change is dropped.
        if (this.listener != null) {
            this.listener.setFabVisible(visible);
        }
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }
}
