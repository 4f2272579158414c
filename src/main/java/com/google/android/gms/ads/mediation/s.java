/*
 * Final subclass of d with no state of its own, so it cannot be extended further.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class s extends d {
    public s(Context context, String adUnitId, Bundle serverParameters,
             Bundle mediationExtras, boolean isTestRequest, @Nullable Location location, int gender,
             int childDirectedTag, @Nullable String requestAgent, String requestId) {
        // Passes every argument, nullable location and requestAgent included, straight to d's
        // constructor.
        super(context, adUnitId, serverParameters, mediationExtras, isTestRequest,
                location, gender, childDirectedTag, requestAgent, requestId);
    }
}
