/*
 * Converts decoded Bitmap resources into BitmapDrawable resources. All three constructors lead to
 * the public one, which rejects a null Resources, so transcode can rely on the field being set.
 */
package com.bumptech.glide.load.d.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Wraps a bitmap as a BitmapDrawable by handing the stored Resources to LazyBitmapDrawableResource.obtain. Options are ignored.
 */
public final class b implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources a;

    private b(@NonNull Context context) {
        // Takes the Resources from the Context; the zero byte only selects the public overload.
        this(context.getResources(), (byte) 0);
    }

    @Deprecated
    private b(@NonNull Resources resources) {
        this(resources, (byte) 0);
    }

    /**
     * The byte argument is ignored and gives this constructor a signature distinct from the
     * private one that takes only Resources. Preconditions.checkNotNull throws on null with the
     * given message.
     */
    public b(@NonNull Resources resources, byte unused) {
        this.a = Preconditions.checkNotNull(resources, "Argument must not be null");
    }

    @Override // com.bumptech.glide.load.resource.transcode.ResourceTranscoder
    @Nullable
    public final Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
        return LazyBitmapDrawableResource.obtain(this.a, resource);
    }
}
