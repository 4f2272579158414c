// Stand-in for the Google Mobile Ads SDK instream ad options.
package com.google.android.gms.internal.ads;

public class go {

    public go(String adTag) {
    }

    public go(int mediaAspectRatio) {
    }
}
