/*
 * Listener of five no-argument methods and one method taking an int code.
 */
package com.google.android.gms.ads.mediation;

public interface q {
    void f();

    void g();

    void b(int code);

    void h();

    void i();

    void j();
}
