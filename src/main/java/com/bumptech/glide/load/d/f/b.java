package com.bumptech.glide.load.d.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.i.k;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.d.a.y;
import com.bumptech.glide.load.j;

/**
 * Wraps a bitmap as a BitmapDrawable by handing the stored Resources to y.a. Options are ignored.
 */
public final class b implements e<Bitmap, BitmapDrawable> {
    private final Resources a;

    private b(@NonNull Context context) {
        this(context.getResources(), (byte) 0);
    }

    @Deprecated
    private b(@NonNull Resources resources) {
        this(resources, (byte) 0);
    }

    /**
     * The byte parameter is never read. It gives this public constructor a signature distinct from
     * the private Resources one, and both private constructors delegate here.
     */
    public b(@NonNull Resources resources, byte unused) {
        this.a = k.a(resources, "Argument must not be null");
    }

    @Override // com.bumptech.glide.load.d.f.e
    @Nullable
    public final v<BitmapDrawable> a(@NonNull v<Bitmap> resource, @NonNull j options) {
        return y.a(this.a, resource);
    }
}
