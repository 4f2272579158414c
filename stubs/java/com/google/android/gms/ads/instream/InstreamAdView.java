// Stand-in for the Google Mobile Ads SDK class InstreamAdView: a plain frame that shows nothing.
package com.google.android.gms.ads.instream;

import android.content.Context;
import android.widget.FrameLayout;

public class InstreamAdView extends FrameLayout {

    public InstreamAdView(Context context) {
        super(context);
    }
}
