// Stand-in for the Google Mobile Ads SDK class AdSize: a banner width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** An adaptive banner size for the given width. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize(widthDp, 50);
    }

    public int getWidth() {
        return widthDp;
    }

    public int getHeight() {
        return heightDp;
    }
}
