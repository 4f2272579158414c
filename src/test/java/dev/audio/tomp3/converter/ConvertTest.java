/*
 * Drives ConverterFragment on files put on the phone with ffmpeg: trimming with the plus and minus
 * buttons, picking format and bitrate from popup menus, the checks that refuse a convert, a full
 * conversion verified with MediaProbe, the media store and the song table, and cancelling a long
 * conversion midway. open starts the main screen and swaps in the converter for one path; text
 * reads a label and choose fires a popup item directly. Probing and converting run in the
 * background, so results are awaited with waitFor rather than a single idle.
 */
package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.util.SettingsPrefs;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.OpenFileFragment;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import phone.MediaProbe;
import phone.Phone;

/** Trim, format and bitrate, the refusals, a real conversion, and cancelling one. */
public class ConvertTest extends AppTestBase {

    /**
     * startMain has already waited for the home tabs, so idle here only has the fragment swap and
     * its first work to run.
     */
    private void open(boolean video, File file) {
        startMain();
        main.replaceFragment(ConverterFragment.newInstance(video, file.getPath()));
        idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The click makes the fragment build its PopupMenu; Robolectric records the latest one, and
     * its listener is called with the item found by id, which applies the choice without the menu
     * being drawn.
     */
    private void choose(int menuLayout, int item) {
        click(view(menuLayout));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void trimsChoosesFormatRefusesBadInputAndConverts() throws Exception {
        open(true, putVideo("clip.mp4", 4));
        // The "(copy)" label appears once the source's audio has been probed; waiting for it keeps
        // the trim asserts from racing that background work.
        waitFor("the probe of the source's audio", () -> text(R.id.tvFormatValue).contains("(copy)"));
        assertEquals("0:04", text(R.id.tvDurationConvert));

        // After one click on each, the start reads 0:01 and the end 0:03, so the 4 s clip keeps a
        // 0:02 span.
        click(view(R.id.imgPlusStart));
        click(view(R.id.imgPlusEnd));
        assertEquals("0:01", text(R.id.tvSeekBarStartVideo));
        assertEquals("0:03", text(R.id.tvSeekBarEndVideo));
        assertEquals("0:02", text(R.id.tvDurationConvert));
        choose(R.id.layoutFormat, R.id.formatMp3);
        choose(R.id.layoutBitrate, R.id.bitrate192);
        assertEquals("MP3", text(R.id.tvFormatValue));
        assertEquals("192 kbps", text(R.id.tvBitrateValue));

        // An empty artist is refused before any file work, and the error is set on the
        // TextInputLayout wrapper rather than the EditText.
        EditText artist = view(R.id.edtArtistVideo);
        artist.setText("");
        click(view(R.id.imgConvertVideo));
        assertEquals(app.getString(R.string.required), ((TextInputLayout) view(R.id.edtArtistVideoWrapper)).getError());
        artist.setText("Artist");
        ((EditText) view(R.id.edtAlbumVideo)).setText("Album");

        EditText title = view(R.id.edtTitleVideo);
        title.setText("taken");
        // A file already in the save location under the title's name makes convert refuse with the
        // exists toast and clear the title, so the title is set again before the next try.
        File out = new File(SettingsPrefs.getSaveLocation(app), "taken.mp3");
        out.getParentFile().mkdirs();
        assertTrue(out.createNewFile());
        click(view(R.id.imgConvertVideo));
        assertEquals(app.getString(R.string.file_name_exits), ShadowToast.getTextOfLatestToast());
        assertEquals("", title.getText().toString());

        // Two more plus clicks move the end from 0:03 down to the start at 0:01, a zero-length
        // span that convert refuses; the two minus clicks below restore 0:03.
        click(view(R.id.imgPlusEnd));
        click(view(R.id.imgPlusEnd));
        title.setText("cut");
        click(view(R.id.imgConvertVideo));
        assertEquals(app.getString(R.string.convert_duration_cannot_0), ShadowToast.getTextOfLatestToast());

        click(view(R.id.imgMinusEnd));
        click(view(R.id.imgMinusEnd));
        click(view(R.id.imgConvertVideo));
        // Waiting for OpenFileFragment lets the background ffmpeg run finish under the looper
        // before the output is probed.
        waitFor("the result screen", () -> screen() instanceof OpenFileFragment);
        File cut = new File(SettingsPrefs.getSaveLocation(app), "cut.mp3");
        MediaProbe probe = MediaProbe.of(cut.getPath());
        assertNotNull(probe);
        assertFalse(probe.video);
        // The 2 s trim is allowed 150 ms either way, since MP3 encoding pads or trims audio to
        // whole frames.
        assertEquals(2000, probe.durationMs, 150);
        // The output must be registered in the audio media store as audio/mpeg, matched by its
        // path in the DATA column.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.MIME_TYPE}, MediaStore.MediaColumns.DATA + "=?", new String[]{cut.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("audio/mpeg", row.getString(0));
        }
        SongStore store = new SongStore(app);
        store.open();
        // The stored Song is found by albumArtPath, the field that holds the file path in these
        // rows.
        Song saved = store.loadSongs(app).stream().filter(s -> s.albumArtPath.equals(cut.getPath())).findFirst().get();
        store.close();
        // The library shows the artist from Song.album, the album from Song.artist and the length from Song.dateAdded.
        assertEquals("cut", saved.title);
        assertEquals("Artist", saved.album);
        assertEquals("Album", saved.artist);
        assertEquals(probe.durationMs, saved.dateAdded);
    }

    @Test
    public void probesTheAudioOfAVideoWhosePathHasNoExtension() throws Exception {
        // The copy is named "clip" with no extension, which is why the -f mp4 argument is needed:
        // ffmpeg otherwise picks the container from the output's extension.
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        movies.mkdirs();
        File clip = new File(movies, "clip");
        Files.copy(media("clip", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=3", "-f", "lavfi",
                "-i", "sine=duration=3", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "libmp3lame", "-f", "mp4").toPath(), clip.toPath());
        open(true, clip);
        // The audio track is encoded with libmp3lame, so once the probe reads it despite the
        // missing extension the label must be exactly MP3.
        waitFor("the probe of the source's audio", () -> text(R.id.tvFormatValue).equals("MP3"));
    }

    @Test
    public void cancelStopsTheConversionAndDeletesThePartialFile() throws Exception {
        // A ten-minute WAV at 22050 Hz keeps ffmpeg busy long enough for the cancel to land
        // mid-run.
        File song = Phone.putMedia(app, media("long.wav", "-f", "lavfi", "-i", "sine=frequency=440:duration=600:sample_rate=22050"));
        open(false, song);
        ((EditText) view(R.id.edtTitleVideo)).setText("partial");
        ((EditText) view(R.id.edtAlbumVideo)).setText("Album");
        File out = new File(SettingsPrefs.getSaveLocation(app), "partial.mp3");
        // The flag is true right after the click, before ffmpeg has written anything; waiting for
        // the output file makes sure cancel hits a run that has really started.
        click(view(R.id.imgConvertVideo));
        assertTrue(ConverterFragment.converting);
        waitFor("ffmpeg to start writing", out::exists);
        // Cancel must clear the flag and delete the partial file at once; the second exists check
        // after ffmpeg stops shows the ended process left no file behind.
        click(view(R.id.imgCancel));
        assertFalse(ConverterFragment.converting);
        assertFalse(out.exists());
        assertEquals(app.getString(R.string.cancel_convert), ShadowToast.getTextOfLatestToast());
        waitFor("ffmpeg to stop", () -> !FFmpeg.getInstance(app).isFFmpegCommandRunning());
        assertFalse(out.exists());
        assertTrue(screen() instanceof ConverterFragment);
    }
}
