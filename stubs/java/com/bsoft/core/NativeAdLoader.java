// Stand-in for the maker's core library native ad loader: no ad network exists here, so the container stays empty and hidden.
package com.bsoft.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdLoader {

    private final FrameLayout container;

    public NativeAdLoader(Context context, FrameLayout container, String adId, int layoutId) {
        this.container = container;
    }

    public void load() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public static final class Builder {

        public Context context;
        public FrameLayout container;
        public int layoutId;
        public String adId;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
