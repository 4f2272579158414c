package com.bumptech.glide.load.d.f;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The transcoder registry and the bitmap/drawable to bytes transcoders. */
@RunWith(RobolectricTestRunner.class)
public class TranscodersTest {

    @Test
    public void registryPicksFirstMatchUnitOrRefuses() {
        f reg = new f();
        a jpeg = new a();
        ResourceTranscoder<Bitmap, byte[]> second = (r, o) -> null;
        b drawable = new b(RuntimeEnvironment.getApplication().getResources(), (byte) 0);
        c bytes = new c(new BitmapPoolAdapter(), jpeg, new d());
        reg.a(Bitmap.class, byte[].class, jpeg);
        reg.a(Bitmap.class, byte[].class, second);
        reg.a(Bitmap.class, BitmapDrawable.class, drawable);
        reg.a(Drawable.class, byte[].class, bytes);

        assertSame(jpeg, reg.a(Bitmap.class, byte[].class));
        assertSame(drawable, reg.a(Bitmap.class, Drawable.class));
        assertSame(bytes, reg.a(BitmapDrawable.class, byte[].class));
        assertSame(UnitTranscoder.get(), reg.a(BitmapDrawable.class, Drawable.class));
        assertEquals(List.of(byte[].class, byte[].class), reg.b(Bitmap.class, byte[].class));
        assertEquals(List.of(Drawable.class), reg.b(BitmapDrawable.class, Drawable.class));
        assertTrue(reg.b(String.class, Integer.class).isEmpty());
        assertThrows(IllegalArgumentException.class, () -> reg.a(String.class, Integer.class));
    }

    @Test
    public void bitmapBecomesJpegAndDrawableTakesBitmapPath() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        byte[] out = new a().transcode(new SimpleResource<>(bitmap), new Options()).get();
        assertEquals(0xFF, out[0] & 0xFF);
        assertEquals(0xD8, out[1] & 0xFF);
        assertEquals(8, BitmapFactory.decodeByteArray(out, 0, out.length).getWidth());

        Bitmap[] seen = new Bitmap[1];
        ResourceTranscoder<Bitmap, byte[]> bitmapPath = (r, o) -> {
            seen[0] = r.get();
            return new SimpleResource<>(new byte[]{1});
        };
        c bytes = new c(new BitmapPoolAdapter(), bitmapPath, (r, o) -> { throw new AssertionError("gif path"); });
        Resource<byte[]> res = bytes.transcode(new SimpleResource<>(
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap)), new Options());
        assertSame(bitmap, seen[0]);
        assertArrayEquals(new byte[]{1}, res.get());
        assertNull(bytes.transcode(new SimpleResource<>(new ColorDrawable()), new Options()));
    }
}
