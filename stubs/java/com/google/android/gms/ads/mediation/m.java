// Stand-in for a Google Mobile Ads SDK mediation interface: empty.
package com.google.android.gms.ads.mediation;

public interface m {
}
