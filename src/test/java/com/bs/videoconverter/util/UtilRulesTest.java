package com.bs.videoconverter.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.text.InputFilter;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

/** The time, text, size, folder, settings and storage rules the convert and save jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void timeRules() {
        assertEquals("1:2:05", TimeUtils.formatDuration(3725000));
        assertEquals("10:00", TimeUtils.formatDuration(600000));
        assertEquals("0:59", TimeUtils.formatDuration(59999));
        assertEquals(49, TimeUtils.getPercent(90500, 181000));
        assertEquals(100, TimeUtils.getPercent(10999, 10000));
        assertEquals(0, TimeUtils.getPercent(999, 999));
        assertEquals(30000, TimeUtils.applyPercent(50, 61500));
        assertEquals(3000, TimeUtils.applyPercent(33, 10999));
    }

    private static CharSequence f(InputFilter filter, String s) {
        return filter.filter(s, 0, s.length(), new SpannedString(""), 0, 0);
    }

    @Test
    public void ffmpegLinesInputFiltersAndSizes() {
        assertEquals(65, MediaUtils.parseProgressSeconds(
                "size=  256kB time=00:01:05.32 bitrate= 32.1kbits/s speed=130x"));
        assertEquals(3600, MediaUtils.parseProgressSeconds("time=01:00:00.00 speed=2x"));
        assertEquals(0, MediaUtils.parseProgressSeconds("size=  256kB time=00:01:05.32 bitrate= 32.1kbits/s"));
        assertEquals(0, MediaUtils.parseProgressSeconds("size=       0kB time=N/A bitrate=N/A speed=N/A"));
        assertEquals("Audio: aac ", MediaUtils.parseAudioInfo("Stream #0:1(und): Audio: aac (LC), 44100 Hz"));
        assertEquals("", MediaUtils.parseAudioInfo("Stream #0:0: Video: h264"));

        assertNull(f(MediaUtils.fileNameFilter, "My song_1-2"));
        for (String bad : new String[]{"a/b", "a.b", "a:b"}) assertEquals("", f(MediaUtils.fileNameFilter, bad));
        assertNull(f(MediaUtils.colonFilter, "a/b.c d"));
        assertEquals("", f(MediaUtils.colonFilter, "1:2"));
        assertNull(f(MediaUtils.pathFilter, "My song_1-2"));
        for (String bad : new String[]{"a/b", "a\\b", "..", "a:b"}) assertEquals("", f(MediaUtils.pathFilter, bad));

        assertEquals("0.5 KB", MediaUtils.formatFileSize(512));
        assertEquals("1 KB", MediaUtils.formatFileSize(1024));
        assertEquals("1.5 KB", MediaUtils.formatFileSize(1536));
        assertEquals("1024 KB", MediaUtils.formatFileSize(1048576));
        assertEquals("1.5 MB", MediaUtils.formatFileSize(1572864));
        assertEquals("3 MB", MediaUtils.formatFileSize(3145728));
        assertEquals("5 GB", MediaUtils.formatFileSize(5L << 30));
    }

    @Test
    public void foldersAndDirectoryEntries() throws Exception {
        File dir = Files.createTempDirectory("list").toFile();
        for (String d : new String[]{"Sub", ".hidden"}) new File(dir, d).mkdir();
        for (String n : new String[]{"Song.MP3", "track.01.flac", "clip.mp4", "notes.txt"}) {
            new File(dir, n).createNewFile();
        }
        assertEquals(List.of(new File(dir, "Sub").getPath()),
                MediaUtils.listFolders(dir).stream().map(c -> c.path).collect(Collectors.toList()));
        // "/" marks selected (a folder), "*" checked (a video).
        assertEquals(List.of("Song", "Sub/", "clip*", "track.01"), MediaUtils.listDirectoryEntries(dir).stream()
                .map(c -> c.name + (c.selected ? "/" : "") + (c.checked ? "*" : "")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void volumeTypeExternalForPathsOnSecondaryVolume() throws Exception {
        File tmp = Files.createTempDirectory("vol").toFile().getCanonicalFile();
        String files = "/Android/data/" + app.getPackageName() + "/files/external";
        File primary = new File(tmp, "emulated" + files);
        File card = new File(tmp, "1A2B-3C4D");
        Context ctx = new ContextWrapper(app) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[]{primary, new File(card + files)};
            }

            @Override
            public File getExternalFilesDir(String type) {
                return primary;
            }
        };
        File cardDir = new File(card, "Music");
        File cardFile = new File(card, "a.mp3");
        File primaryDir = new File(tmp, "emulated/Music");
        cardDir.mkdirs();
        cardFile.createNewFile();
        primaryDir.mkdirs();
        assertEquals(StorageUtils.TYPE_EXTERNAL, StorageUtils.getVolumeType(ctx, cardDir));
        assertEquals(StorageUtils.TYPE_EXTERNAL, StorageUtils.getVolumeType(ctx, cardFile));
        assertEquals(StorageUtils.TYPE_INTERNAL, StorageUtils.getVolumeType(ctx, primaryDir));
        assertEquals(StorageUtils.TYPE_INTERNAL, StorageUtils.getVolumeType(ctx, Environment.getExternalStorageDirectory()));
    }
}
