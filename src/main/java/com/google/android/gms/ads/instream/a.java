/*
 * Abstract base for an instream ad that subclasses attach to an InstreamAdView. It also has two
 * private static helpers. Each one chains calls on a new gt, given a load callback and a go value,
 * to get a gq loader, then passes that loader request data.
 */
package com.google.android.gms.ads.instream;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.d;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.n;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.go;
import com.google.android.gms.internal.ads.gq;
import com.google.android.gms.internal.ads.gt;

public abstract class a {

    protected abstract void a(InstreamAdView instreamAdView);

    public abstract void e();

    public abstract float b();

    public abstract float c();

    public abstract n a();

    public abstract float d();

    public static final class a_2 {
        private static void a() {
        }

        private static void b() {
        }
    }

    private static void a(Context context, String str, a_2 loadCallback) {
        // Unlike the overload below, str is wrapped in go here and not given to gt, and no
        // AdRequest is taken.
        gq loader = new gt(context, "").a(loadCallback).a(new go(str)).a();
        d.a builder = new d.a();
        // A fresh d built from a default d.a supplies the p_2 value the loader receives.
        loader.a(new d(builder, (byte) 0).p_2);
    }

    private static void a(Context context, String str, AdRequest request, @h int i, a_2 loadCallback) {
        // Any ratio other than 2 or 3 throws IllegalArgumentException before a loader is built.
        Preconditions.checkArgument(i == 2 || i == 3, "Instream ads only support Landscape and Portrait media aspect ratios");
        // Here str goes to gt, the checked ratio goes to go, and the loader receives the request's
        // q field.
        new gt(context, str).a(loadCallback).a(new go(i)).a().a(request.q);
    }
}
