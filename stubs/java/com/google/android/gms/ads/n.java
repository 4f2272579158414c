// Stand-in for the Google Mobile Ads SDK video controller type: empty.
package com.google.android.gms.ads;

public class n {
}
