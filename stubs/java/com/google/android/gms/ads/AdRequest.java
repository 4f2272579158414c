// Stand-in for the Google Mobile Ads SDK class AdRequest: only carries its parameters.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;

public class AdRequest {

    /** The request's parameters. */
    public final Bundle q;

    private AdRequest(Bundle params) {
        q = params;
    }

    public static final class Builder {

        private final ArrayList<String> testDevices = new ArrayList<>();

        /** Adds a test device id. */
        public Builder a(String testDeviceId) {
            testDevices.add(testDeviceId);
            return this;
        }

        public AdRequest build() {
            Bundle params = new Bundle();
            params.putStringArray("test_devices", testDevices.toArray(new String[0]));
            return new AdRequest(params);
        }
    }
}
