package com.bs.videoconverter.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to determine location type of a file, whether it is an internal directory, a secondary external directory.
 */
public final class StorageUtils {

    public final static int TYPE_INTERNAL = 0;

    public final static int TYPE_EXTERNAL = 1;

    public final static int TYPE_OTHER = 2;

    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * This method can be used to determine volume type of path
     *
     * @param file Path of the file of directory
     * @param context Context
     * @return TYPE_INTERNAL or TYPE_EXTERNAL
     */
    public static int getVolumeType(Context context, File file) {
        // A path counts as external only when it lies under a root other than the primary external
        // files directory.
        boolean isOnExternalStorage = isOnExternalStorage(file, context);
        if (isOnExternalStorage) {
            // A path on external storage that does not exist is still reported as internal.
            if (file.exists()) {
                return TYPE_EXTERNAL;
            } else {
                return TYPE_INTERNAL;
            }
        }
        return TYPE_INTERNAL;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isOnExternalStorage(File file, Context context) {
        return findStorageRoot(file, context) != null;
    }

    /**
     * Returns the first root that is a prefix of the canonical path, or null. An IOException stops
     * the search at once.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String findStorageRoot(File file, Context context) {
        final String[] roots;
            roots = getExternalRoots(context);
            for (int i = 0; i < roots.length; i++) {
                try {
                    // This is a plain string prefix test, so a root such as /storage/ab would also
                    // match /storage/abc.
                    if (file.getCanonicalPath().startsWith(roots[i])) {
                        return roots[i];
                    }
                } catch (IOException e) {
                    return null;
                }
            }
        
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    static String[] getExternalRoots(Context context) {
        final List<String> roots = new ArrayList<>();
            final File[] files = context.getExternalFilesDirs("external");
            for (File file : files) {
                if (file == null) continue;
                // The primary external directory is skipped, so only secondary volumes remain.
                if (file.equals(context.getExternalFilesDir("external"))) continue;
                // The volume root is the part before /Android/data. Paths without it are ignored.
                final int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    continue;
                }
                String path = file.getAbsolutePath().substring(0, index);
                try {
                    path = new File(path).getCanonicalPath();
                } catch (IOException e) {
                    // Keep non-canonical path.
                }
                roots.add(path);
            }
        // With no secondary volume found, a fixed path is used, so the result is never empty.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }
}
