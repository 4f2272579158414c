package com.bs.videoconverter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the storage permission answer leads to. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsListenerTest {

    private static MultiplePermissionsReport report(boolean denyWrite) {
        MultiplePermissionsReport report = ReflectionHelpers.callConstructor(MultiplePermissionsReport.class);
        ReflectionHelpers.callInstanceMethod(report, "addGrantedPermissionResponse", ClassParameter.from(
                PermissionGrantedResponse.class, PermissionGrantedResponse.from(Manifest.permission.READ_EXTERNAL_STORAGE)));
        if (denyWrite) {
            ReflectionHelpers.callInstanceMethod(report, "addDeniedPermissionResponse", ClassParameter.from(PermissionDeniedResponse.class,
                    PermissionDeniedResponse.from(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)));
        }
        return report;
    }

    @Test
    public void grantedCallsBackDeniedShowsDialogThatFinishes() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        int[] granted = {0};
        new PermissionsListener(code -> granted[0] = code, 10, activity).onPermissionsChecked(report(false));
        assertEquals(10, granted[0]);
        new PermissionsListener(null, 10, activity).onPermissionsChecked(report(false));
        assertNull(ShadowDialog.getLatestDialog());

        new PermissionsListener(code -> granted[0] = -1, 10, activity).onPermissionsChecked(report(true));
        assertEquals(10, granted[0]);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
