// Stand-in for the Google Mobile Ads SDK publisher ad request: carries empty parameters.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public class d {

    /** The request's parameters. */
    public final Bundle p_2 = new Bundle();

    public d(a builder, byte unused) {
    }

    /** Builder of the request. */
    public static final class a {
    }
}
