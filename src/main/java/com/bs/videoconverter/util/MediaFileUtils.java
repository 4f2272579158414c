package com.bs.videoconverter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Looks up audio files in the media store and builds Uris other apps may read.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * Returns the media-store path of an audio file with the same file name as the given path,
     * or null when there is none or the query fails.
     */
    public static String findMp3PathByFileName(Context context, String path) {
        if (context == null || path == null) return null;
        String name = new File(path).getName();
        if (name.isEmpty()) return null;
        String[] projection = {MediaStore.Audio.Media.DATA};
        String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
        String[] args = {"%/" + name};
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null)) {
            if (cursor == null) return null;
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                // LIKE ignores case and treats '_' and '%' as wildcards, so the name is checked again.
                if (data != null && new File(data).getName().equals(name)) return data;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * Returns a content Uri for the file from the app's FileProvider, for share and open-with.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
