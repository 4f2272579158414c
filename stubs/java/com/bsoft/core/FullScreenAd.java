// Stand-in for the maker's core library interstitial ad: no ad network exists here, so it never loads or shows.
package com.bsoft.core;

import android.content.Context;

public class FullScreenAd {

    private static FullScreenAd shared;

    public boolean enabled;

    private FullScreenAd() {
    }

    /** The one shared instance. */
    public static synchronized FullScreenAd getInstance(Context context) {
        if (shared == null) {
            shared = new FullScreenAd();
        }
        return shared;
    }

    /** A new instance. */
    public static FullScreenAd create(Context context) {
        return new FullScreenAd();
    }

    public FullScreenAd withAdId(String adId) {
        return this;
    }

    public FullScreenAd setAdId(String adId) {
        return withAdId(adId);
    }

    /** No ad network: stays unloaded. */
    public void load() {
    }

    /** Nothing is loaded: shows nothing. */
    public void show() {
    }

    public void destroy() {
    }
}
