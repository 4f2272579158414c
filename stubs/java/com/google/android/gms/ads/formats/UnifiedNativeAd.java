// Stand-in for the Google Mobile Ads SDK class UnifiedNativeAd: no ad network exists here, so none is ever made.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    /** Headline. */
    public abstract String a();

    /** Call to action. */
    public abstract String e();

    /** Icon. */
    public abstract NativeAd.Image d();

    /** Star rating. */
    public abstract Double g();

    /** Advertiser. */
    public abstract String f();

    /** Destroys the ad. */
    public abstract void p();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
