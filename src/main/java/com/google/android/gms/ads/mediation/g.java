/*
 * Adds destroy, pause and resume callbacks to m, plus a nested holder for a capabilities value.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public interface g extends m {

    public final class a {
        public int a;

        private a a() {
            this.a = 1;
            return this;
        }

        /**
         * Builds a new Bundle on each call, holding a under the key capabilities; a is 0 unless
         * a() ran first.
         */
        private Bundle b() {
            Bundle bundle = new Bundle();
            bundle.putInt("capabilities", this.a);
            return bundle;
        }
    }

    void onDestroy();

    void onPause();

    void onResume();
}
