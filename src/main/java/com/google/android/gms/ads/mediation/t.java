/*
 * Native ad listener: no-argument events, an int code event, and callbacks given an adapter with a
 * mapper or a formats.f value.
 */
package com.google.android.gms.ads.mediation;

public interface t {
    void k();

    void l();

    void c(int code);

    void m();

    void n();

    /**
     * Deprecated overload taking the older x mapper; the next overload but one takes ae instead.
     */
    @Deprecated
    void a(MediationNativeAdapter adapter, x mapper);

    void a(com.google.android.gms.ads.formats.f ad);

    void a(com.google.android.gms.ads.formats.f ad, String name);

    void a(MediationNativeAdapter adapter, ae mapper);

    void o();

    void p();
}
