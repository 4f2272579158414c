// Stand-in for a Google Mobile Ads SDK type named by mediation files: empty.
package com.google.android.gms.ads;

public class e_2 {
}
