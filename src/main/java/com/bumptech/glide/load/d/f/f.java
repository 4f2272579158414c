/*
 * Keeps an ordered registry of transcoders keyed by source class and target class, and answers two
 * lookups under the instance lock: which target classes can be reached, and which transcoder to
 * use. Both lookups first return early when the source type already is the target type. Otherwise
 * they scan the entries in registration order, testing assignability on both sides.
 */
package com.bumptech.glide.load.d.f;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

public final class f {
    /**
     * Order matters here: the transcoder lookup returns the first matching entry, so an earlier
     * registration shadows a later one.
     */
    private final List<a<?, ?>> a = new ArrayList();

    static final class a<Z, R> {
        private final Class<Z> b;
        private final Class<R> c;
        final ResourceTranscoder<Z, R> a;

        a(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.b = resourceClass;
            this.c = transcodeClass;
            this.a = transcoder;
        }

        public final boolean a(@NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
            // Matches when the entry's source type is the query's type or a supertype of it, and
            // the entry's target type is the query's target or a subtype of it. For example, an
            // entry from Bitmap to BitmapDrawable answers a query from Bitmap to Drawable.
            return this.b.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(this.c);
        }
    }

    public final synchronized <Z, R> void a(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
        this.a.add(new a<>(resourceClass, transcodeClass, transcoder));
    }

    @NonNull
    public final synchronized <Z, R> List<Class<R>> b(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        ArrayList list = new ArrayList();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            list.add(transcodeClass);
            return list;
        }
        for (a<?, ?> entry : this.a) {
            if (entry.a(resourceClass, transcodeClass)) {
                // Adds the requested transcodeClass, not the entry's own target, once for each
                // matching entry, so two matching registrations put that class in the list twice.
                // An empty list means there is no route.
                list.add(transcodeClass);
            }
        }
        return list;
    }

    @NonNull
    public final synchronized <Z, R> ResourceTranscoder<Z, R> a(@NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            // No conversion is needed, so the identity transcoder is returned whatever is
            // registered.
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (a<?, ?> entry : this.a) {
            if (entry.a(resourceClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) entry.a;
            }
        }
        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to " + transcodeClass);
    }
}
