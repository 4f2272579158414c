/*
 * Deprecated subclass of x like y but without the double: four strings, a list of a.b and a single
 * a.b. Each has a private setter and getter that only store or return the field.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.a;

import java.util.List;

@Deprecated
public class z extends x {
    public String h;
    public List<a.b> i;
    public String j;
    public a.b k;
    public String l;
    public String m;

    private void a(String value) {
        this.h = value;
    }

    private void a(List<a.b> value) {
        this.i = value;
    }

    private void b(String value) {
        this.j = value;
    }

    private void a(a.b value) {
        this.k = value;
    }

    private void c(String value) {
        this.l = value;
    }

    private void d(String value) {
        this.m = value;
    }

    /**
     * Private, so it neither overrides nor clashes with x's private static g().
     */
    private String g() {
        return this.h;
    }

    private List<a.b> h() {
        return this.i;
    }

    private String i() {
        return this.j;
    }

    private a.b j() {
        return this.k;
    }

    private String k() {
        return this.l;
    }

    private String l() {
        return this.m;
    }
}
