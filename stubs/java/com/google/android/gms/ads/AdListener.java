// Stand-in for the Google Mobile Ads SDK class AdListener: receives ad load results.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
