// Stand-in for the Google Mobile Ads SDK class AdSize: a banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private AdSize() {
    }

    /** An adaptive banner size for the given width. */
    public static AdSize a(Context context, int widthDp) {
        return new AdSize();
    }
}
