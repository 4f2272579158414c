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
     * Another volume's root is the secondary storage root that StorageUtils finds with that
     * volume's name; "/storage/<volume>" when there is none.
     */
    private static String volumeRoot(Context context, String volume) {
        for (String root : StorageUtils.getExternalRoots(context)) {
            if (new File(root).getName().equals(volume)) {
                return root;
            }
        }
        return "/storage/" + volume;
    }
}
