// Stand-in for the maker's core library banner loader: puts an AdView (which never fills) in the container.
package com.bsoft.core;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

public class BannerAdLoader {

    public Activity activity;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean loadFailed;

    public BannerAdLoader(Activity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.adView = new AdView(activity);
        if (adContainer != null) {
            adContainer.addView(adView);
        }
    }
}
