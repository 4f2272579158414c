/*
 * Mutable holder for one native ad's data. It holds strings, a list of a.b and a single a.b, a
 * boxed Double, two Views, an arbitrary Object, a Bundle of extras, a float and three flags. Each
 * private setter or getter just writes or reads one field, with no checks and no copies. The
 * fields are public, so code outside the class can also read or assign them directly and bypass
 * the accessors.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.a;

import java.util.List;

public class ae {
    public String a;
    public List<a.b> b;
    public String c_3;
    public a.b d;
    public String e;
    public String f;
    public Double g;
    public String h;
    public String i;
    public com.google.android.gms.ads.n j;
    public boolean k;
    public View l;
    public View m;
    public Object n;
    public boolean p;
    public boolean q;
    /**
     * Primitive float, so it reads 0.0 until it is set.
     */
    public float r;
    /**
     * Starts as an empty Bundle rather than null, so reading extras before any assignment gives a
     * usable object. The private setter can still replace it with any value, null included.
     */
    public Bundle o = new Bundle();

    private void a(String value) {
        this.a = value;
    }

    private void a(List<a.b> value) {
        this.b = value;
    }

    private void b(String value) {
        this.c_3 = value;
    }

    private void a(a.b value) {
        this.d = value;
    }

    private void c(String value) {
        this.e = value;
    }

    private void d(String value) {
        this.f = value;
    }

    /**
     * g is a boxed Double, so unlike the primitive r it stays null when never set.
     */
    private void a(Double value) {
        this.g = value;
    }

    private void e(String value) {
        this.h = value;
    }

    private void f(String value) {
        this.i = value;
    }

    private void a(com.google.android.gms.ads.n value) {
        this.j = value;
    }

    private void a(boolean value) {
        this.k = value;
    }

    private void b(View value) {
        this.l = value;
    }

    private void c(View value) {
        this.m = value;
    }

    private void a(float value) {
        this.r = value;
    }

    private void a(Object value) {
        this.n = value;
    }

    private void a(Bundle value) {
        this.o = value;
    }

    /**
     * One-way switch: p only goes from false to true here, and nothing in the class clears it.
     */
    private void a() {
        this.p = true;
    }

    /**
     * Same one-way rule for q, which has no setter taking false.
     */
    private void b() {
        this.q = true;
    }

    private String c() {
        return this.a;
    }

    private List<a.b> d() {
        return this.b;
    }

    private String e() {
        return this.c_3;
    }

    private a.b f() {
        return this.d;
    }

    private String g() {
        return this.e;
    }

    private String h() {
        return this.f;
    }

    private Double i() {
        return this.g;
    }

    private String j() {
        return this.h;
    }

    private String k() {
        return this.i;
    }

    private com.google.android.gms.ads.n l() {
        return this.j;
    }

    private boolean m() {
        return this.k;
    }

    private View n() {
        return this.l;
    }

    private View o() {
        return this.m;
    }

    private float p() {
        return this.r;
    }

    private Object q() {
        return this.n;
    }

    private Bundle r() {
        return this.o;
    }

    private boolean s() {
        return this.p;
    }

    private boolean t() {
        return this.q;
    }

    private static void u() {
    }

    private static void v() {
    }

    private static void w() {
    }

    public void a(View view) {
    }
}
