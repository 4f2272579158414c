/*
 * Immutable pair of an int code and a Bundle, set once in the constructor and read through private
 * getters.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public final class l {
    private final int a;
    private final Bundle b;

    public l(int code, Bundle bundle) {
        this.a = code;
        this.b = bundle;
    }

    private int a() {
        return this.a;
    }

    private Bundle b() {
        return this.b;
    }
}
