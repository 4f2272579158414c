package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.j;

/**
 * Turns a Drawable into bytes by choosing one of two delegate transcoders from the drawable's
 * runtime type.
 */
public final class c implements e<Drawable, byte[]> {
    private final com.bumptech.glide.load.b.a.e a;
    private final e<Bitmap, byte[]> b;
    private final e<com.bumptech.glide.load.d.e.c, byte[]> c;

    public c(@NonNull com.bumptech.glide.load.b.a.e bitmapPool, @NonNull e<Bitmap, byte[]> bitmapBytesTranscoder, @NonNull e<com.bumptech.glide.load.d.e.c, byte[]> drawableBytesTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapBytesTranscoder;
        this.c = drawableBytesTranscoder;
    }

    @Override // com.bumptech.glide.load.d.f.e
    @Nullable
    public final v<byte[]> a(@NonNull v<Drawable> resource, @NonNull j options) {
        Drawable drawable = resource.b();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap encoder receives the result of g.a on the drawable's bitmap and the pool,
            // not the incoming Drawable resource.
            return this.b.a(com.bumptech.glide.load.d.a.g.a(((BitmapDrawable) drawable).getBitmap(), this.a), options);
        }
        if (drawable instanceof com.bumptech.glide.load.d.e.c) {
            // This unchecked cast holds only because the instanceof test above has already checked
            // the drawable's type.
            return this.c.a((v<com.bumptech.glide.load.d.e.c>) (v) resource, options);
        }
        // Any other Drawable subtype gives null, which the @Nullable return allows. Callers must
        // handle that case.
        return null;
    }

    @NonNull
    private static v<com.bumptech.glide.load.d.e.c> a(@NonNull v<Drawable> resource) {
        return (v<com.bumptech.glide.load.d.e.c>) (v) resource;
    }
}
