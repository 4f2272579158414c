// Stand-in for the Google Mobile Ads SDK instream ad loader builder.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.instream.a;

public class gt {

    public gt(Context context, String adUnitId) {
    }

    public gt a(a.a_2 callback) {
        return this;
    }

    public gt a(go options) {
        return this;
    }

    public gq a() {
        return new gq();
    }
}
