// Stand-in for the Google Mobile Ads SDK media aspect ratio annotation.
package com.google.android.gms.ads;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface h {
}
