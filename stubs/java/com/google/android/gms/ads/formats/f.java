// Stand-in for a Google Mobile Ads SDK interface named by mediation files: empty.
package com.google.android.gms.ads.formats;

public interface f {
}
