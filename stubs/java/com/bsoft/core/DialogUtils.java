// Stand-in for the maker's core library dialogs: the storage permission denied dialog.
package com.bsoft.core;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showPermissionDeniedDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission denied")
                .setMessage("This app needs the storage permission to read and save files."
                        + " Please allow it to continue.")
                .setCancelable(false)
                .setPositiveButton("OK", listener)
                .show();
    }
}
