/*
 * Converts a Drawable resource to bytes by choosing an encoder from the drawable's runtime type.
 * BitmapDrawables go to the Bitmap-to-bytes transcoder, GifDrawables go to the GIF-to-bytes
 * transcoder, and any other drawable yields null. The pool is held only to wrap the extracted
 * bitmap in a BitmapResource.
 */
package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class c implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool a;
    private final ResourceTranscoder<Bitmap, byte[]> b;
    private final ResourceTranscoder<GifDrawable, byte[]> c;

    public c(@NonNull BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, @NonNull ResourceTranscoder<GifDrawable, byte[]> drawableBytesTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapBytesTranscoder;
        this.c = drawableBytesTranscoder;
    }

    @Override // com.bumptech.glide.load.resource.transcode.ResourceTranscoder
    @Nullable
    public final Resource<byte[]> transcode(@NonNull Resource<Drawable> resource, @NonNull Options options) {
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap encoder receives the result of BitmapResource.obtain on the drawable's bitmap and the pool,
            // not the incoming Drawable resource.
            return this.b.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), this.a), options);
        }
        if (drawable instanceof GifDrawable) {
            // The same resource is passed on with its type parameter recast; this holds only
            // because the instanceof check above proved the held object is a GifDrawable.
            return this.c.transcode((Resource<GifDrawable>) (Resource) resource, options);
        }
        // Callers must handle null, which is returned for drawables of any other kind, such as a
        // ColorDrawable.
        return null;
    }

    @NonNull
    private static Resource<GifDrawable> a(@NonNull Resource<Drawable> resource) {
        // Performs the same unchecked recast as the GIF branch, without any type check of its own.
        return (Resource<GifDrawable>) (Resource) resource;
    }
}
