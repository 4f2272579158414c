package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.j;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap to a byte array using one fixed format and quality. The no-argument constructor
 * picks JPEG.
 */
public final class a implements e<Bitmap, byte[]> {
    private final Bitmap.CompressFormat a;
    private final int b;

    public a() {
        this(Bitmap.CompressFormat.JPEG);
    }

    private a(@NonNull Bitmap.CompressFormat format) {
        this.a = format;
        // Quality is fixed at 100, the top of the 0 to 100 range that Bitmap.compress accepts.
        this.b = 100;
    }

    @Override // com.bumptech.glide.load.d.f.e
    @Nullable
    public final v<byte[]> a(@NonNull v<Bitmap> resource, @NonNull j options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        resource.b().compress(this.a, this.b, byteArrayOutputStream);
        // This runs only after compress has written every byte into the stream, so the input
        // resource is not read again afterwards.
        resource.d();
        return new com.bumptech.glide.load.d.b.b(byteArrayOutputStream.toByteArray());
    }
}
