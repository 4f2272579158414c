// Stand-in for the maker's core library splash base activity: shows the layout, starts work, ends a timer.
package com.bsoft.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public abstract class StartActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerEnd = this::p;

    /** Layout id. */
    public abstract int m();

    /** Starts work: permissions and ads. */
    public abstract void l();

    /** Interstitial ad id. */
    public abstract String n();

    public abstract boolean o();

    /** The splash timer ended. */
    public abstract void p();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(m());
        l();
        handler.postDelayed(timerEnd, 2000);
    }

    /** Loads the interstitial. */
    public void q() {
        FullScreenAd.getInstance(this).withAdId(n()).load();
    }

    /** Shows the interstitial. */
    public void r() {
        FullScreenAd.getInstance(this).show();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timerEnd);
        super.onDestroy();
    }
}
