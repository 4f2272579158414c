// Stand-in for the maker's core library class AdManager: holds the loaded native ads.
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    public static AdManager instance;

    public final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }
}
