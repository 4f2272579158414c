// Stand-in for the Google Mobile Ads SDK class AdRequest: only carries its parameters.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The request's parameters. */
    public final Bundle q;

    private AdRequest(Bundle params) {
        q = params;
    }

    public static final class Builder {

        /** Adds a test device id. */
        public Builder a(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle());
        }
    }
}
