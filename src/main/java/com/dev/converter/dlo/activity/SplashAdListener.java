/*
 * Gets load failures for the splash screen's native ad requests. The guard skips failures that
 * arrive after the count already meets the target, so those do not call startMainIfReady again.
 */
package com.dev.converter.dlo.activity;

import com.google.android.gms.ads.AdListener;

final class SplashAdListener extends AdListener {
    final SplashScreenActivity activity;

    SplashAdListener(SplashScreenActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // A failed load counts as if all expected ads had arrived
        if (activity.loadedAdCount < SplashScreenActivity.AD_TARGET_COUNT) {
            activity.loadedAdCount = SplashScreenActivity.AD_TARGET_COUNT;
            activity.startMainIfReady();
        }
    }
}
