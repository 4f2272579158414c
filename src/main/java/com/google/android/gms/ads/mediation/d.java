/*
 * Immutable set of parameters for one mediation ad request. It holds the context, ad unit id,
 * server parameters and mediation extras Bundles, a test flag, an optional location, gender and
 * child-directed ints, a request agent and a request id. All fields are final and set once in the
 * constructor, then read through private getters. The subclasses in this package forward the same
 * ten arguments straight to this constructor.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class d {
    public static final int c = -1;
    public static final int a = 1;
    public static final int b = 0;
    private final String d;
    private final int k;
    private final Context g;
    private final int j;
    private final Location i;
    private final String l;
    private final String m;
    private final boolean h;
    private final Bundle e;
    private final Bundle f;

    /**
     * Source retention means the annotation is dropped at compile time and is absent from the
     * class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public
    @interface a {
    }

    /**
     * Stores every argument as given, with no null checks and no copies. Location and requestAgent
     * may be null. Both Bundles are kept by reference, so later changes the caller makes to them
     * show through these fields.
     */
    public d(Context context, String adUnitId, Bundle serverParameters,
             Bundle mediationExtras, boolean isTestRequest, @Nullable Location location, int gender,
             int childDirectedTag, @Nullable String requestAgent, String requestId) {
        this.d = adUnitId;
        this.e = serverParameters;
        this.f = mediationExtras;
        this.g = context;
        this.h = isTestRequest;
        this.i = location;
        this.j = gender;
        this.k = childDirectedTag;
        this.l = requestAgent;
        this.m = requestId;
    }

    private String a() {
        return this.d;
    }

    private Bundle b() {
        return this.e;
    }

    private Bundle c() {
        return this.f;
    }

    private Context d() {
        return this.g;
    }

    private Location e() {
        return this.i;
    }

    private int f() {
        return this.j;
    }

    private boolean g() {
        return this.h;
    }

    private int h() {
        return this.k;
    }

    @Nullable
    private String i() {
        return this.l;
    }

    private String j() {
        return this.m;
    }
}
