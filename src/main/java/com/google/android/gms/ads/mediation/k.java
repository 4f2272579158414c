/*
 * Listener with five no-argument methods, an int method and a two-string method.
 */
package com.google.android.gms.ads.mediation;

public interface k {
    void a();

    void b();

    void a(int i);

    void c();

    void d();

    void e();

    void a(String name, String data);
}
