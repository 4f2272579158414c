// Stand-in for the Google Mobile Ads SDK instream ad loader: no ad network exists here, so it loads nothing.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class gq {

    gq() {
    }

    /** Loads an ad; its callback has no methods, so nothing is reported. */
    public void a(Bundle request) {
    }
}
