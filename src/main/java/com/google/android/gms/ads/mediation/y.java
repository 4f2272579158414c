/*
 * Deprecated subclass of x adding five strings, a list of a.b, a single a.b and a primitive
 * double. Each sits behind a private setter and getter that only store or return it.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.a;

import java.util.List;

@Deprecated
public class y extends x {
    public String h;
    public List<a.b> i;
    public String j;
    public a.b k;
    public String l;
    /**
     * Primitive double, so it reads 0.0 until set. Unlike ae's boxed Double, it cannot hold a
     * missing value.
     */
    public double m;
    public String n;
    public String o;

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

    private void a(double value) {
        this.m = value;
    }

    private void d(String value) {
        this.n = value;
    }

    private void e(String value) {
        this.o = value;
    }

    /**
     * These private getters reuse names of x's private methods without overriding them, because
     * private members are not inherited.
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

    private double l() {
        return this.m;
    }

    private String m() {
        return this.n;
    }

    private String n() {
        return this.o;
    }
}
