/*
 * Runs SplashScreenActivity twice, first denying and then granting storage through
 * Phone.answerPermissionRequest. On denial a dialog shows and its positive button finishes the
 * splash. On grant the app folder is created, and MainActivity is started after a delay that the
 * test bounds by advancing the main looper's clock in two steps.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import com.dev.converter.dlo.activity.MainActivity;
import com.dev.converter.dlo.activity.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import phone.Phone;

/** The splash asks for storage, then opens home, or closes after the denied dialog. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashOpensHomeWhenAllowedAndClosesWhenDenied() {
        SplashScreenActivity denied = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Phone.answerPermissionRequest(app, false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(denied.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(denied.isFinishing());

        // The folder is removed first so its creation can be credited to the grant; its .Database
        // child goes first because File.delete fails on a non-empty directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "Mp3Converter");
        new File(folder, ".Database").delete(); // bootPhone may make it
        folder.delete();
        assertFalse(folder.exists());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Phone.answerPermissionRequest(app, true);
        assertTrue(folder.isDirectory());
        shadowOf(splash).clearNextStartedActivities(); // the permission prompt's own
        // Nothing has started at 1500 ms and MainActivity has by 2500 ms, which bounds the splash
        // delay between those times.
        advance(1500);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        advance(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
