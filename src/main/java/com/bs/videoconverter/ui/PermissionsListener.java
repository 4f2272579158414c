/*
 * Receives Dexter's result for a multi-permission request and forwards a full grant to the
 * caller's callback with the original request code. If any permission is refused it shows a
 * permission-denied dialog, and since finishOnDenied is always true, clicking the dialog's button
 * finishes the activity.
 */
package com.bs.videoconverter.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.bsoft.core.DialogUtils;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

final class PermissionsListener implements MultiplePermissionsListener {

    final PermissionUtils.PermissionCallback callback;
    final int requestCode;
    final Activity activity;
    final boolean finishOnDenied;

    PermissionsListener(PermissionUtils.PermissionCallback callback,
                        int requestCode, Activity activity) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.activity = activity;
        this.finishOnDenied = true;
    }


    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            // A null callback is allowed, and the grant is then ignored.
            if (callback != null)
                callback.onPermissionsGranted(requestCode);
        } else {
            DialogUtils.showPermissionDeniedDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (finishOnDenied)
                        activity.finish();
                }
            });
        }
    }


    /**
     * Continues the request at once without showing any rationale to the user.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
