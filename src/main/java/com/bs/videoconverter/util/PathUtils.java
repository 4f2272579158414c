package com.bs.videoconverter.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

/**
 * Turns the document-tree Uri returned by the system folder picker into a folder path.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The tree id has the form "volume:relative/path". For example, "primary:Music/Rock" gives
     * the external storage root + "/Music/Rock" and "1A2B-3C4D:Podcasts" gives
     * "/storage/1A2B-3C4D/Podcasts". A null Uri gives the external storage root.
     */
    public static String getPath(Uri uri, Context context) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (uri == null) return root;
        String docId = DocumentsContract.getTreeDocumentId(uri);
        int colon = docId.indexOf(':');
        String volume = colon >= 0 ? docId.substring(0, colon) : docId;
        String relative = colon >= 0 ? docId.substring(colon + 1) : "";
        String base = "primary".equalsIgnoreCase(volume) ? root : "/storage/" + volume;
        return relative.isEmpty() ? base : base + "/" + relative;
    }
}
