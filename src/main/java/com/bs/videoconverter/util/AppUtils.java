/*
 * Static helpers for the app's screens: an input filter for search text, filling a native ad view
 * and loading a banner ad with Google Mobile Ads, and intents that share the app, open its store
 * page or start a feedback email. The banner path creates a BannerAdLoader and requests an ad
 * sized to the screen width. If loading fails, BannerAdListener flags the loader and shows its
 * container. The only shared state is the public static SEARCH_FILTER.
 */
package com.bs.videoconverter.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bsoft.core.BannerAdLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import dev.audio.tomp3.converter.R;

public final class AppUtils {
    // Rejects any input holding characters other than letters, digits, '_', '-' and space
    public static InputFilter SEARCH_FILTER = new InputFilter() {
        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            while (start < end) {
                if (!Character.isLetterOrDigit(source.charAt(start)) && !Character.toString(source.charAt(start)).equals("_") && !Character.toString(source.charAt(start)).equals("-") && !Character.toString(source.charAt(start)).equals(" ")) {
                    return "";
                }
                start++;
            }
            return null;
        }
    };

    /**
     * Keeps the loader so that a failed request can set its loadFailed flag and make its container
     * visible.
     */
    private static class BannerAdListener extends AdListener {
        private final BannerAdLoader bannerAdLoader;

        BannerAdListener(BannerAdLoader bannerAdLoader) {
            this.bannerAdLoader = bannerAdLoader;
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            this.bannerAdLoader.loadFailed = true;
            this.bannerAdLoader.adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each asset view is looked up by id inside the ad view and registered before it is filled,
     * and setNativeAd runs last, after every view is set.
     */
    public static void populateNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setVisibility(View.VISIBLE);
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.a());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.e());
        NativeAd.Image icon = unifiedNativeAd.d();
        if (icon == null) {
            // The icon keeps its space in the layout.
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.a());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        // Stars and advertiser never show together: a non-null g() shows the rating and hides the
        // advertiser with GONE; otherwise the stars are GONE, and the advertiser shows f() or,
        // when f() is null, turns INVISIBLE and keeps its space.
        if (unifiedNativeAd.g() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.GONE);
            if (unifiedNativeAd.f() == null) {
                unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.f());
                unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.g().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
        }
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * The shared text is the package name, a colon, then the store web link for that same package.
     */
    public static void shareApp(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, packageName + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * NO_HISTORY keeps the store out of the back stack once the user leaves it, and NEW_DOCUMENT
     * with MULTIPLE_TASK opens it in its own task.
     */
    private static void openPlayStore(Context context) {
        Uri parse = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, parse);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app installed, fall back to the web page
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * The address becomes the mailto recipient, and the subject is the app name plus ": Feedback",
     * e.g. "Mp3: Feedback".
     */
    public static void sendFeedback(Context context, String appName, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Feedback");
        context.startActivity(Intent.createChooser(intent, "Feedback"));
    }

    /**
     * Asks for up to Integer.MAX_VALUE entries so the whole returned list is checked, and matches
     * fully qualified class names, so a same-named class in another package does not count.
     */
    private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales by the smaller of the two ratios so the result fits in a maxSize square and keeps its
     * aspect ratio: 400x200 with maxSize 100 gives 0.25 and 100x50, while 50x25 is scaled up by 2
     * to 100x50. The filter flag is passed on to createScaledBitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float maxSize, boolean filter) {
        float min = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * min), Math.round(min * bitmap.getHeight()), filter);
    }

    /**
     * The ad unit id is set from resources first; the request, size and listener are set up only
     * when the new loader is not already flagged as failed.
     */
    public static void loadBannerAd(Activity activity, FrameLayout frameLayout) {
        BannerAdLoader bannerAdLoader = new BannerAdLoader(activity, frameLayout);
        bannerAdLoader.adView.setAdUnitId(activity.getString(R.string.banner_ad_id));
        if (!bannerAdLoader.loadFailed) {
            AdRequest adRequest = new AdRequest.Builder().a("B3EEABB8EE11C2BE770B684D95219ECB").build();
            Display defaultDisplay = bannerAdLoader.activity.getWindowManager().getDefaultDisplay();
            // Pixels are divided by density and truncated: 1080 px at 2.75 gives 392.7, which is
            // passed as 392.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // Banner width in dp
            AdSize adSize = AdSize.a(bannerAdLoader.activity, (int) (displayMetrics.widthPixels / displayMetrics.density));
            bannerAdLoader.adView.setAdSize(adSize);
            // The listener is attached before loadAd, so a failure of this request reaches it.
            bannerAdLoader.adView.setAdListener(new BannerAdListener(bannerAdLoader));
            bannerAdLoader.adView.loadAd(adRequest);
        }
    }
}
