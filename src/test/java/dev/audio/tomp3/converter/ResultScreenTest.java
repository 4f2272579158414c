/*
 * Puts a 10 s song on the phone and drives the result screen for it. Playback starts by itself,
 * and the time label follows both the clock and a seek. Share sends a chooser, and the bell item
 * sets the ringtone only once write-settings is allowed. The ringtone steps rely on order: the
 * app-op is denied before the first tap, and is allowed only between the second tap and its
 * result.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bs.videoconverter.util.TimeUtils;
import com.dev.converter.dlo.fragment.OpenFileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The result screen plays the converted file, seeks, shares it and sets it as ringtone. */
public class ResultScreenTest extends AppTestBase {

    /**
     * Expected time label: the current position, a slash, then the 10000 ms song length, both
     * formatted by the app's own formatter.
     */
    private String time(long ms) {
        return TimeUtils.formatDuration(ms) + "/" + TimeUtils.formatDuration(10000);
    }

    private void writeSettings(int mode) {
        // Sets the write-settings app-op for this app in Robolectric's AppOpsManager. The test
        // uses errored to make the app ask and allowed to let it go on.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void playsSeeksSharesAndSetsRingtone() throws Exception {
        File song = putSong("result.mp3", 10);
        startMain();
        main.replaceFragment(OpenFileFragment.newInstance(song.getPath(), 128));
        idle();
        TextView time = view(R.id.tvCurrentTime);
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) view(R.id.imgPlayFile)).getDrawable()).getCreatedFromResId());
        advance(2500);
        assertEquals(time(2000), time.getText().toString());

        SeekBar seekBar = view(R.id.seekbarFile);
        // The check below expects progress 70 to land at 7000 ms of the 10000 ms song.
        seekBar.setProgress(70);
        // setProgress called from code doesn't call onStopTrackingTouch, so the test calls it
        // itself.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        advance(500);
        assertEquals(time(7000), time.getText().toString());

        click(view(R.id.layoutShareFile));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://dev.audio.tomp3.converter.provider/external/Music/result.mp3", shared.toString());

        writeSettings(AppOpsManager.MODE_ERRORED);
        click(view(R.id.layoutSetBellFile));
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(app.getString(R.string.need_enable_premission), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // The tap comes while the op is still errored, so the app opens the settings screen again.
        // The grant made before that screen's result is what the app then finds.
        click(view(R.id.layoutSetBellFile));
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        assertRingtoneIs(song);
    }
}
