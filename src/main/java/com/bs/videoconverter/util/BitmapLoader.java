/*
 * Loads an image file as a bitmap that fits inside a square bound and is turned upright using its
 * EXIF orientation. The entry path first reads the rotation into a shared field. It then reads
 * only the image bounds to work out a target width and height that keep the aspect ratio. Finally
 * it decodes with a power-of-two sample size and applies one scale-then-rotate matrix, so the
 * rotation field must be set before the decode step runs.
 */
package com.bs.videoconverter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * <p> A helper class to handle bitmap turning and scaling issues </p>
 */
public final class BitmapLoader {

    /**
     * Degrees taken from EXIF (0, 90, 180 or 270), written by loadScaledBitmap and read by
     * decodeAndRotate instead of being passed as an argument.
     */
    float rotation;
    private Context context;
    /**
     * Holds the last sampled decode, before scaling and rotation are applied.
     */
    private Bitmap bitmap;
    private int targetWidth;
    private int targetHeight;

    private BitmapLoader(Context context) {
        this.context = context;
    }


    private Bitmap loadScaledBitmap(String imageUrl, int bound) {
        rotation = getExifRotation(imageUrl);
        final BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        boundOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, boundOptions);

        // Example: a 4000x3000 image with bound 1000 gives ratio 1.33 and a target of 1000x750,
        // while 3000x4000 gives 750x1000; a square image falls to the else branch and gets bound
        // by bound.
        float ratio = (float) boundOptions.outWidth / boundOptions.outHeight;
        if (ratio > 1) {
            targetHeight = (int) (bound / ratio);
            targetWidth = bound;
        } else {
            targetWidth = (int) (bound * ratio);
            targetHeight = bound;
        }
        return decodeAndRotate(imageUrl, targetWidth, targetHeight);
    }

    private void computeTargetSize(String imageUrl, int bound) {
        final BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        boundOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, boundOptions);
        final float ratio = (float) boundOptions.outWidth / boundOptions.outHeight;

        if (ratio > 1) {
            targetHeight = (int) (bound / ratio);
            targetWidth = bound;
        } else {
            targetWidth = (int) (bound * ratio);
            targetHeight = bound;
        }
    }

    private Bitmap decodeAndRotate(String imageUrl, int size, int max) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(imageUrl)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sampleSize = 1;
            int width = options.outWidth;
            int height = options.outHeight;
            // Halves until one more halving would reach or pass the target width. For 4000 wide
            // with size 1000 this stops at 2000 with sample size 2, and the matrix then scales by
            // 0.5.
            while (width / 2 > size) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }

            float scaleWidth = (float) size / width;
            float scaleHeight = (float) max / height;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = sampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(imageUrl)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            // Scaling is applied before rotation, so at 90 or 270 degrees the returned bitmap has
            // the target width and height swapped.
            matrix.postScale(scaleWidth, scaleHeight);
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException fileNotFound) {
            // Any read failure, including a missing file, shows a toast on the stored context and
            // returns null.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static float getExifRotation(String imageUrl) {
        try {
            ExifInterface exifReader = new ExifInterface(imageUrl);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags are honoured; mirrored orientations and
            // unreadable files give 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180f;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270f;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return 0f;
    }

}
