/*
 * Request parameters that add one nullable e_2 value to everything d stores.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.e_2;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class j extends d {
    /**
     * Separate from d's own private field d, which is not inherited. The private getter a()
     * returns this field.
     */
    private final e_2 d;

    public j(Context context, String adUnitId, Bundle serverParameters,
             Bundle mediationExtras, boolean isTestRequest, @Nullable Location location, int gender,
             int childDirectedTag, String requestAgent,
             @Nullable e_2 extendedAdUnitId, String requestId) {
        // The first nine arguments and requestId pass to d unchanged; only extendedAdUnitId is
        // kept in this class.
        super(context, adUnitId, serverParameters, mediationExtras, isTestRequest,
                location, gender, childDirectedTag, requestAgent, requestId);
        // May be null, since the parameter is marked @Nullable.
        this.d = extendedAdUnitId;
    }

    private e_2 a() {
        return this.d;
    }
}
