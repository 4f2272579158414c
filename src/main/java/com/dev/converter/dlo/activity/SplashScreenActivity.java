/*
 * Splash screen that, once the storage permission check has passed, requests native ads one at a
 * time into AdManager's shared list and then opens MainActivity. Launch waits on two gates:
 * timeoutReached, which p() sets, and loadedAdCount reaching AD_TARGET_COUNT. Successful loads
 * raise the count one by one, and a failed load raises it straight to the target through
 * SplashAdListener. Both sides call startMainIfReady, so whichever gate is met second starts
 * MainActivity and finishes the splash.
 */
package com.dev.converter.dlo.activity;

import android.content.Intent;
import android.os.Environment;

import com.bs.videoconverter.constants.AppConstants;
import com.bs.videoconverter.ui.PermissionUtils;
import com.bsoft.core.AdManager;
import com.bsoft.core.StartActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import dev.audio.tomp3.converter.R;

import java.io.File;

public class SplashScreenActivity extends StartActivity {

    static final int AD_TARGET_COUNT = 2;

    /**
     * Package-private so that SplashAdListener can set it to the target on failure.
     */
    int loadedAdCount = 0;
    private boolean timeoutReached = false;

    /**
     * Loads the first native ad (onNativeAdLoaded asks for the next) and creates the Mp3Converter
     * folder in external storage if it is missing.
     */
    private void setupAndLoadAds() {
        q();
        c_2.a loader = new c_2.a(this, getString(R.string.ad_native_advanced_id));
        loader.a((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) this::onNativeAdLoaded);
        loader.a(new SplashAdListener(this));
        loader.a().b(new AdRequest.Builder().build());
        // The output folder is created under the external storage root on each setup run; nothing
        // happens if the folder already exists.
        File file = new File(Environment.getExternalStorageDirectory(), AppConstants.OUTPUT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void onStorageCheckDone(int result) {
        setupAndLoadAds();
    }

    @Override
    public final void l() {
        // Setup runs at once when the check returns true; otherwise it runs through
        // onStorageCheckDone, which ignores its result code.
        if (PermissionUtils.requestStoragePermissions(this, this::onStorageCheckDone)) {
            setupAndLoadAds();
        }
    }

    @Override
    public final String n() {
        return getString(R.string.full_admob);
    }

    @Override
    public void p() {
        timeoutReached = true;
        startMainIfReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the permission screen the permission check is repeated.
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            if (PermissionUtils.requestStoragePermissions(this, this::onActivityCheckDone)) {
                setupAndLoadAds();
            }
        }
    }

    private void onActivityCheckDone(int result) {
        setupAndLoadAds();
    }

    /**
     * Repeats the ad request from setupAndLoadAds without the q() call or the folder step, and
     * attaches a new failure listener to each request.
     */
    private void loadNativeAd() {
        c_2.a nativeAdBuilder = new c_2.a(this, getString(R.string.ad_native_advanced_id));
        nativeAdBuilder.a((UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) this::onNativeAdLoaded);
        nativeAdBuilder.a(new SplashAdListener(this));
        nativeAdBuilder.a().b(new AdRequest.Builder().build());
    }

    private void onNativeAdLoaded(UnifiedNativeAd nativeAd) {
        AdManager.getInstance().nativeAds.add(nativeAd);
        // Each load below the target asks for the next, so two loads in a row give 2, the target;
        // a failed next load counts as the target too.
        loadedAdCount++;
        if (loadedAdCount < AD_TARGET_COUNT) {
            loadNativeAd();
        }
        startMainIfReady();
    }

    /**
     * Example: if p() runs while one ad has loaded, this returns early; the second load then meets
     * both gates and launches. After a launch the splash finishes and r() is called.
     */
    final void startMainIfReady() {
        if (!timeoutReached || loadedAdCount != AD_TARGET_COUNT) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
        r();
    }

    @Override
    public final int m() {
        return R.layout.activity_splash_screen;
    }

    @Override
    public final boolean o() {
        return false;
    }

    /**
     * Back presses are ignored on the splash screen.
     */
    @Override
    public void onBackPressed() {
    }
}
