// Stand-in for the maker's core library "more apps" page: it needs the maker's server, so it does nothing.
package com.bsoft.core;

import androidx.fragment.app.FragmentManager;

public final class MoreApps {

    private MoreApps() {
    }

    public static void show(FragmentManager manager) {
    }
}
