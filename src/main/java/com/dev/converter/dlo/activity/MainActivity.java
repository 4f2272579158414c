/*
 * Hosts the app's screens as fragments in the R.id.myLayout container, next to a banner ad in
 * admobMain, an interstitial and a native-ad helper that onCreate sets up. Screens are pushed with
 * addFragment or replaceFragment, and each back stack entry is named after the fragment's class.
 * onBackPressed pops entries by that name after choosing, per screen, whether to close a player,
 * leave selection mode, show an ad or do nothing. A REFRESH_MESSAGE sent to the static
 * refreshHandler makes it call runPendingTasks, which restarts the loaders of the fragments
 * currently added.
 */
package com.dev.converter.dlo.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bs.videoconverter.util.AppUtils;
import com.bsoft.core.AdManager;
import com.bsoft.core.FullScreenAd;
import com.bsoft.core.NativeAdHelper;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.HomeFragment;
import com.dev.converter.dlo.fragment.LibraryFragment;
import com.dev.converter.dlo.fragment.Mp3Fragment;
import com.dev.converter.dlo.fragment.OpenFileFragment;
import com.dev.converter.dlo.fragment.SearchFragment;
import com.dev.converter.dlo.fragment.SettingFragment;
import com.dev.converter.dlo.fragment.VideoFragment;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

import dev.audio.tomp3.converter.R;

public class MainActivity extends AppCompatActivity {

    public static final int REFRESH_MESSAGE = 1;
    private FrameLayout adContainer;
    private NativeAdHelper adHelper;

    /**
     * Assigned in initHandler during onCreate; it keeps a reference to this activity and calls
     * runPendingTasks for messages whose what equals REFRESH_MESSAGE.
     */
    public static Handler refreshHandler;

    /**
     * Stays null until loadInterstitial runs, so showInterstitial does nothing before then.
     */
    private FullScreenAd interstitialAd = null;

    private void showInterstitial() {
        if (interstitialAd != null)
            interstitialAd.show();
    }

    private void loadInterstitial() {
        FullScreenAd instance = FullScreenAd.getInstance(this);
        // enabled is set on the shared instance before the ad unit id is assigned and the load
        // starts.
        instance.enabled = true;
        interstitialAd = instance.setAdId(getString(R.string.full_admob));
        interstitialAd.load();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag is only applied on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        // The helper is handed finish as a callback and does not show on load or on close; this
        // class uses it only through shouldShowAd in maybeShowAd.
        NativeAdHelper.Builder builder = new NativeAdHelper.Builder(this, getString(R.string.ad_native_advanced_id), this::finish);
        builder.showOnLoad = false;
        builder.showOnClose = false;
        adHelper = builder.build();

        adContainer = findViewById(R.id.admobMain);
        loadInterstitial();

        AppUtils.loadBannerAd(this, adContainer);
        // Home is added, not replaced, and becomes the first back stack entry under its class
        // name.
        addFragment(new HomeFragment());
        initHandler();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        refreshHandler = new RefreshHandler(this);
    }

    /**
     * Walks the top-level fragments that are added and starts their data loads again; Home's own
     * child fragments are searched for the MP3 and video lists.
     */
    void runPendingTasks() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    // Home's children are scanned twice, so every Mp3Fragment task is started
                    // before any VideoFragment task. Each start uses a new task object because an
                    // AsyncTask instance can execute only once, and THREAD_POOL_EXECUTOR lets the
                    // tasks run side by side instead of queueing on the serial default executor.
                    for (Fragment child : homeFragment.getChildFragmentManager().getFragments()) {
                        if (child != null && child.isAdded()) {
                            if (child instanceof Mp3Fragment) {
                                ((Mp3Fragment) child).new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                    for (Fragment child : homeFragment.getChildFragmentManager().getFragments()) {
                        if (child != null && child.isAdded()) {
                            if (child instanceof VideoFragment) {
                                ((VideoFragment) child).new VideoLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (fragment instanceof SearchFragment) {
                    ((SearchFragment) fragment).loadData();
                }
            }
        }
    }

    /**
     * Closes the library player without leaving the screen: it pauses if playing, hides the player
     * layout and removes the pending progress callback so the updater stops.
     */
    private void stopPlayback() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof LibraryFragment) {
                    LibraryFragment libraryFragment = (LibraryFragment) fragment;

                    if (libraryFragment.mediaPlayer.isPlaying()) {
                        libraryFragment.pausePlayback();
                    }
                    libraryFragment.playSongLayout.setVisibility(View.GONE);
                    libraryFragment.handler.removeCallbacks(libraryFragment.progressUpdater);
                    // Clearing the static flag lets the next Back press move on to the selection
                    // or pop branch in onBackPressed.
                    LibraryFragment.isPlayerVisible = false;
                }
            }
        }
    }

    /**
     * Used by Back on the library screen while LibraryFragment.isDeleteMode is set.
     */
    private void exitSelection() {

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof LibraryFragment) {
                    LibraryFragment libraryFragment = (LibraryFragment) fragment;
                    libraryFragment.exitSelectionMode();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (AdManager.instance != null) {
            AdManager.instance = null;
        }
        AdManager registry = AdManager.getInstance();
        // Each native ad in the shared nativeAds list, which the splash screen fills, gets p()
        // called, and then the list is emptied.
        for (UnifiedNativeAd nativeAd : registry.nativeAds) {
            nativeAd.p();
        }
        registry.nativeAds.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            // Back is routed by the fragment currently shown in the container, not by the top back
            // stack entry.
            Fragment selectedFragment = getSupportFragmentManager().findFragmentById(R.id.myLayout);
            if (selectedFragment instanceof HomeFragment) {
                maybeShowAd();
            } else if (selectedFragment instanceof ConverterFragment) {
                // While a conversion runs, Back is swallowed and the converter stays on screen.
                if (!ConverterFragment.converting) {
                    popFragment(selectedFragment);
                    showInterstitial();
                }
            } else if (selectedFragment instanceof LibraryFragment) {
                // On the library screen, one Back press undoes one layer: first the open player,
                // then selection mode, and only then the screen itself.
                if (LibraryFragment.isPlayerVisible) {
                    stopPlayback();
                } else if (LibraryFragment.isDeleteMode) {
                    exitSelection();
                } else {
                    popFragment(selectedFragment);
                }
            } else if (selectedFragment instanceof SearchFragment) {
                popFragment(selectedFragment);
            } else if (selectedFragment instanceof OpenFileFragment) {
                // The ad container is made visible again before leaving the open-file screen,
                // because hideAdContainer can have hidden it.
                showAdContainer();
                showInterstitial();
                popFragment(selectedFragment);
            } else if (selectedFragment instanceof SettingFragment) {
                popFragment(selectedFragment);
            } else {
                maybeShowAd();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The interstitial appears only when the native-ad helper's shouldShowAd check passes;
     * otherwise Back on this screen does nothing.
     */
    private void maybeShowAd() {
        if (adHelper.shouldShowAd()) {
            showInterstitial();
        }
    }

    /**
     * Unlike addFragment, replace removes the fragments already in the container; both record the
     * transaction under the class name that popFragment later uses.
     */
    public final void replaceFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.myLayout, fragment);
        fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.commit();
    }

    public final void addFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.myLayout, fragment);
        fragmentTransaction.addToBackStack(fragmentTag);
        fragmentTransaction.commit();
    }

    /**
     * Pops back to and including the latest entry with this class name. For example, after Home is
     * added and a ConverterFragment is pushed, popping ConverterFragment removes only that entry
     * and Home is shown again.
     */
    private void popFragment(Fragment fragment) {
        String fragmentTag = fragment.getClass().getName();
        getSupportFragmentManager().popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public final void hideAdContainer() {
        adContainer.setVisibility(View.GONE);
    }

    private void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
    }
}
