package com.bs.videoconverter.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns the document-tree Uri returned by the system folder picker into a folder path.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The tree id has the form "volume:relative/path". For example, "primary:Music/Rock" gives
     * the external storage root + "/Music/Rock" and "1A2B-3C4D:Podcasts" gives
     * that volume's root + "/Podcasts". A null Uri gives the external storage root.
     */
    public static String getPath(Uri uri, Context context) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (uri == null) return root;
        String docId = DocumentsContract.getTreeDocumentId(uri);
        int colon = docId.indexOf(':');
        String volume = colon >= 0 ? docId.substring(0, colon) : docId;
        String relative = colon >= 0 ? docId.substring(colon + 1) : "";
        String base = "primary".equalsIgnoreCase(volume) ? root : volumeRoot(context, volume);
        return relative.isEmpty() ? base : base + "/" + relative;
    }

    /**
     * Another volume's root is the part before "/Android/data" of the app's folder on it, as in
     * StorageUtils; "/storage/<volume>" when the app has no folder there.
     */
    private static String volumeRoot(Context context, String volume) {
        for (File dir : context.getExternalFilesDirs(null)) {
            int index = dir == null ? -1 : dir.getAbsolutePath().lastIndexOf("/Android/data");
            if (index > 0 && new File(dir.getAbsolutePath().substring(0, index)).getName().equals(volume)) {
                return dir.getAbsolutePath().substring(0, index);
            }
        }
        return "/storage/" + volume;
    }
}
