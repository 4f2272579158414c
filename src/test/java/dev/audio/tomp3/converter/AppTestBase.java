package dev.audio.tomp3.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.db.SongDbHelper;
import com.bs.videoconverter.db.SongStore;
import com.bs.videoconverter.util.MediaUtils;
import com.bumptech.glide.Glide;
import com.dev.converter.dlo.activity.MainActivity;
import com.dev.converter.dlo.fragment.ConverterFragment;
import com.dev.converter.dlo.fragment.LibraryFragment;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import phone.Phone;

/** Boots the phone stand-ins for each test and drives the app the way a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    /**
     * Shared by every test of the run, so each generated file is made by ffmpeg only once.
     */
    private static File mediaDir;
    protected Application app;
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void bootPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.boot(app);
        // Robolectric keeps the app's and libraries' static state between tests of one run.
        Field ffmpeg = FFmpeg.class.getDeclaredField("instance");
        ffmpeg.setAccessible(true);
        // Clearing the singleton field makes the next FFmpeg.getInstance build a fresh instance
        // for this test's Application.
        ffmpeg.set(null, null);
        // Glide reads the package's meta-data once; done here, before any background work starts.
        Glide.tearDown();
        Glide.get(app);
        // Deleting the database file gives each test an empty song table; the folder is made so
        // the app can create the file again.
        File database = new File(SongDbHelper.DATABASE_PATH);
        database.getParentFile().mkdirs();
        database.delete();
        // These static flags outlive a test too; left set, they would change what back and the
        // converter do in the next test.
        LibraryFragment.isPlayerVisible = false;
        LibraryFragment.isDeleteMode = false;
        ConverterFragment.converting = false;
    }

    /** A media file made by ffmpeg once per run for each name and args; args go before the output. */
    protected static File media(String name, String... args) throws Exception {
        if (mediaDir == null) {
            mediaDir = Files.createTempDirectory("media").toFile();
        }
        // The folder is the hex hash of the args, so one name made with different args gets its
        // own file; a 1 s and a 2 s "a.mp3" never share a path.
        File file = new File(new File(mediaDir, Integer.toHexString(List.of(args).hashCode())), name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // Needs ffmpeg on the PATH; -y overwrites, -v error limits the output to errors, which
            // inheritIO shows in the test log.
            List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
            command.addAll(List.of(args));
            command.add(file.getPath());
            // A non-zero exit fails the test instead of handing back a missing or broken file.
            if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
                fail("ffmpeg could not make " + name);
            }
        }
        return file;
    }

    /** A tone of the given length, put on the phone as a song. */
    protected File putSong(String name, int seconds) throws Exception {
        return Phone.putMedia(app, media(name, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds));
    }

    /** A small video with sound of the given length, put on the phone. */
    protected File putVideo(String name, int seconds) throws Exception {
        // Small frames at 10 fps keep the x264 encode quick; yuv420p is the pixel format common
        // players decode.
        return Phone.putMedia(app, media(name, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=330:duration=" + seconds, "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest"));
    }

    /**
     * Saves a converted song's row through SongStore's own (private) insertSong, whose columns are
     * those of ConverterFragment.saveSongToDb, with the Song built as saveConvertedFile builds it.
     */
    protected static void saveConverted(SongStore store, String title, String album, String artist, File file,
                                        long duration, long created) throws ReflectiveOperationException {
        // insertSong is private, so it is reached by reflection; the parameter types must match
        // exactly.
        Method insertSong = SongStore.class.getDeclaredMethod("insertSong", Context.class, Song.class);
        insertSong.setAccessible(true);
        // The size label is taken from file.length() now, so the file must already be complete.
        insertSong.invoke(store, RuntimeEnvironment.getApplication(), new Song(-1, title, album, artist, file.getPath(),
                0, 0, duration, created, MediaUtils.formatFileSize(file.length())));
    }

    /** The default ringtone is the file's media row, marked as a ringtone. */
    protected void assertRingtoneIs(File file) {
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data", "is_ringtone"}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getPath(), row.getString(0));
            assertEquals(1, row.getInt(1));
        }
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the main screen with storage already granted, once its two tabs have loaded. */
    protected MainActivity startMain() {
        // Granted before setup, since setup runs the activity through create, start and resume at
        // once.
        grantStorage();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Each tab hides its progress bar when its load is done.
        waitFor("the home tabs", () -> view(R.id.progressMp3).getVisibility() != View.VISIBLE
                && view(R.id.progressVideo).getVisibility() != View.VISIBLE);
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while background work (loads, ffmpeg) goes on, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock limit of 30 s, since background threads run in real time, not on the paused
        // looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling first delivers what background threads posted to the main looper before the
            // condition is read.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set; the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The fragment shown in the main container. */
    protected Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    protected <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    protected static void click(View view) {
        // The listener runs at once; idling then runs whatever it posted.
        view.performClick();
        idle();
    }

    /** Lays out the list and returns its row at the position. */
    protected static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080x1920 px binds the rows that fit; a position past them
        // has no holder, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
