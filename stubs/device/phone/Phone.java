// Stand-in for the phone around the app under Robolectric: its media database, its media scanner,
// its ffmpeg binary, its SD card slot and its permission prompt.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public final class Phone {
    private Phone() {
    }

    /**
     * Registers the media database for the authority "media" and installs the ffmpeg that
     * FFmpegAndroid runs: <filesDir>/ffmpeg, a script that execs Debian's ffmpeg. The phone's CPU
     * is this machine's, which is no Android ABI, so FFmpegAndroid has no bundled binary to load.
     */
    public static void boot(Application application) throws IOException {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "unknown");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File ffmpeg = new File(application.getFilesDir(), "ffmpeg");
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nexec ffmpeg \"$@\"\n".getBytes(StandardCharsets.UTF_8));
        ffmpeg.setExecutable(true);
    }

    /** Inserts an SD card with that volume id; returns its root folder. */
    public static File insertSdCard(String volumeId) throws IOException {
        File card = new File(Files.createTempDirectory("storage").toFile(), volumeId);
        card.mkdirs();
        PhoneStorage.sdCards.add(card);
        return card;
    }

    /**
     * The media scanner: copies a file to the phone's storage (Movies or Music) and adds its row
     * with the title, artist, album, duration and date read from the file. Returns the copy.
     */
    public static File putMedia(Context context, File source) throws IOException {
        MediaProbe probe = MediaProbe.of(source.getPath());
        if (probe == null) {
            throw new IOException("not a media file: " + source);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), probe.video ? "Movies" : "Music");
        folder.mkdirs();
        File copy = new File(folder, source.getName());
        Files.copy(source.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        String name = copy.getName();
        // Leaves mime_type and is_music unset, which the phone's media scanner fills in.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, probe.title != null ? probe.title : name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.ARTIST, probe.artist);
        values.put(MediaStore.MediaColumns.ALBUM, probe.album);
        values.put(MediaStore.MediaColumns.DURATION, probe.durationMs);
        // Uses the copy's modified time, kept from the source by COPY_ATTRIBUTES, in seconds
        // (12,345 ms gives 12). The phone's scanner uses the time the row is added.
        values.put(MediaStore.MediaColumns.DATE_ADDED, copy.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, copy.length());
        context.getContentResolver().insert(probe.video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return copy;
    }

    /**
     * The system's permission prompt: opens the request activity that the app started and taps
     * Allow or Deny on every permission it asks for.
     */
    public static void answerPermissionRequest(Application application, boolean allow) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(application).getNextStartedActivity();
        Activity prompt;
        try {
            prompt = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                    .asSubclass(Activity.class), request).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(application).grantPermissions(asked.requestedPermissions);
        }
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
