// Stand-in for the Google Mobile Ads SDK instream ad options.
package com.google.android.gms.internal.ads;

public class go {

    final String adTag;
    final int mediaAspectRatio;

    public go(String adTag) {
        this.adTag = adTag;
        this.mediaAspectRatio = 0;
    }

    public go(int mediaAspectRatio) {
        this.adTag = null;
        this.mediaAspectRatio = mediaAspectRatio;
    }
}
