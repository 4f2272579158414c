// Stand-in for the maker's core library exit native ad helper: there is never an ad to show.
package com.bsoft.core;

import android.app.Activity;

public class NativeAdHelper {

    private final Runnable onClose;

    private NativeAdHelper(Builder builder) {
        this.onClose = builder.onClose;
    }

    /** Called when back is pressed: with no ad to show, runs onClose and answers false. */
    public boolean shouldShowAd() {
        if (onClose != null) {
            onClose.run();
        }
        return false;
    }

    public static final class Builder {

        final Runnable onClose;
        public boolean showOnLoad;
        public boolean showOnClose;

        public Builder(Activity activity, String adId, Runnable onClose) {
            this.onClose = onClose;
        }

        public NativeAdHelper build() {
            return new NativeAdHelper(this);
        }
    }
}
