/*
 * Deprecated base mapper holding two one-way flags, two Views, a Bundle of extras, an n value and
 * a boolean. The accessors are a mix of public and private. y and z extend it with text and image
 * fields.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

@Deprecated
public class x {
    protected boolean a;
    protected boolean b;
    protected View d;
    public View e;
    public com.google.android.gms.ads.n f;
    public boolean g;
    /**
     * Starts as an empty Bundle, so e() returns non-null until the private setter replaces it.
     */
    protected Bundle c_3 = new Bundle();

    /**
     * a and b only ever go from false to true here, and nothing in this class clears them. c() and
     * d() report whether a() and b() have run.
     */
    public final void a() {
        this.a = true;
    }

    public final void b() {
        this.b = true;
    }

    private void a(Bundle value) {
        this.c_3 = value;
    }

    private void b(View value) {
        this.d = value;
    }

    public final boolean c() {
        return this.a;
    }

    public final boolean d() {
        return this.b;
    }

    public final Bundle e() {
        return this.c_3;
    }

    public final View f() {
        return this.d;
    }

    private void c(View value) {
        this.e = value;
    }

    private View k() {
        return this.e;
    }

    private void a(com.google.android.gms.ads.n value) {
        this.f = value;
    }

    private com.google.android.gms.ads.n l() {
        return this.f;
    }

    private void a(boolean value) {
        this.g = value;
    }

    private boolean m() {
        return this.g;
    }

    private static void g() {
    }

    private static void h() {
    }

    private static void i() {
    }

    private static void j() {
    }

    @Deprecated
    public void a(View view) {
    }
}
