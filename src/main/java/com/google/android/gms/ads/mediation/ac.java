/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.google.android.gms.ads.mediation;

public interface ac {
    void a();
}
