// Stand-in for the Google Mobile Ads SDK native ad loader: no ad network exists here, so every load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class c_2 {

    private final AdListener listener;

    private c_2(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void b(AdRequest request) {
        final AdListener l = listener;
        if (l != null) {
            // Reports no fill (3); the SDK loader can deliver ads.
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(3));
        }
    }

    /** Builder of the loader. */
    public static final class a {

        private AdListener listener;

        public a(Context context, String adUnitId) {
        }

        public a a(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener) {
            return this;
        }

        public a a(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
