// Stand-in for the Google Mobile Ads SDK interface MediationNativeAdapter: empty.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter {
}
