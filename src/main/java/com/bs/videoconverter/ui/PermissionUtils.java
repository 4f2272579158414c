/*
 * Checks Android permissions and, when any is missing, asks for them through the Dexter library.
 * requestPermissions returns true at once if all are already granted; otherwise it starts the
 * request and returns false. The outcome then arrives later through PermissionsListener, which
 * calls PermissionCallback with the request code only when all are granted. Callers therefore
 * handle both the immediate true and the later callback.
 */
package com.bs.videoconverter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class PermissionUtils {
    public static final int REQUEST_CODE = 1000;
    public static final int STORAGE_REQUEST_CODE = 10;
    private static final int STORAGE_AUDIO_REQUEST_CODE = 30;

    /**
     * Requests read and write external storage under STORAGE_REQUEST_CODE, which the callback
     * receives back.
     */
    public static boolean requestStoragePermissions(Activity activity,
                                                    PermissionCallback callback) {
        return requestPermissions(STORAGE_REQUEST_CODE, activity, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean requestStorageAndAudioPermissions(Activity activity,
                                                             PermissionCallback callback) {
        return requestPermissions(STORAGE_AUDIO_REQUEST_CODE, activity, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Stops at the first missing permission; an empty list counts as all granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean requestPermissions(int requestCode, Activity activity,
                                              PermissionCallback callback, String... permissions) {
        // Checks against the application context, so the result reflects the app's own grants.
        if (hasPermissions(activity.getApplicationContext(), permissions)) {
            return true;
        } else {
            // onSameThread makes Dexter deliver listener callbacks on the thread that called check
            // instead of the main thread; errors during the request only show a short toast.
            Dexter.withActivity(activity)
                    .withPermissions(permissions)
                    .withListener(new PermissionsListener(callback, requestCode, activity))
                    .withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onSameThread()
                    .check();
            return false;
        }
    }

    public interface PermissionCallback {

        void onPermissionsGranted(int requestCode);

    }
}
