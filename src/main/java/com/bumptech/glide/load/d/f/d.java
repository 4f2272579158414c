package com.bumptech.glide.load.d.f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.j;

public final class d implements e<com.bumptech.glide.load.d.e.c, byte[]> {
    @Override // com.bumptech.glide.load.d.f.e
    @Nullable
    public final v<byte[]> a(@NonNull v<com.bumptech.glide.load.d.e.c> resource, @NonNull j options) {
        // The bytes come only from the held object's c() data. Options are not used.
        return new com.bumptech.glide.load.d.b.b(com.bumptech.glide.i.a.a(resource.b().c()));
    }
}
