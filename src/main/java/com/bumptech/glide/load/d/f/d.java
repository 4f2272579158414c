/*
 * Turns a GIF drawable resource back into a byte array by copying the drawable's buffer through
 * ByteBufferUtil.toBytes and wrapping the result in a BytesResource.
 */
package com.bumptech.glide.load.d.f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Holds no state, so one instance can serve every transcode call.
 */
public final class d implements ResourceTranscoder<GifDrawable, byte[]> {
    @Override // com.bumptech.glide.load.resource.transcode.ResourceTranscoder
    @Nullable
    public final Resource<byte[]> transcode(@NonNull Resource<GifDrawable> resource, @NonNull Options options) {
        // The bytes come only from the held GifDrawable's getBuffer() data. Options are not used.
        return new BytesResource(ByteBufferUtil.toBytes(resource.get().getBuffer()));
    }
}
