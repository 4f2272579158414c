// Stand-in for Google Mobile Ads SDK native ad types named by mediation files: empty.
package com.google.android.gms.ads.formats;

public abstract class a {

    public abstract static class b {
    }
}
