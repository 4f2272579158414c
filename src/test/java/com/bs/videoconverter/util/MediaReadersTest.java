package com.bs.videoconverter.util;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.bean.Video;

import dev.audio.tomp3.converter.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** The media database readers behind the Video and MP3 tabs and the converter. */
public class MediaReadersTest extends AppTestBase {

    private void row(Uri table, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, "0 listed wrongly");
        values.put(MediaStore.MediaColumns.DURATION, 5000);
        app.getContentResolver().insert(table, values);
    }

    @Test
    public void songsMappedSortedAndMissingOrEmptyFilesSkipped() throws Exception {
        File beta = putSong("beta.mp3", 2);
        File alpha = putSong("alpha.mp3", 3);
        File empty = new File(alpha.getParentFile(), "empty.mp3");
        assertTrue(empty.createNewFile());
        String gone = alpha.getParent() + "/gone.mp3";
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, empty.getPath());
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, gone);

        List<Song> songs = MediaUtils.getAllSongs(app);
        assertEquals(List.of("alpha", "beta"), songs.stream().map(s -> s.title).collect(Collectors.toList()));
        for (Song s : new Song[]{songs.get(0), MediaUtils.getSongByPath(app, alpha.getPath())}) {
            assertEquals(alpha.getPath(), s.albumArtPath);
            assertEquals(3, s.dateAdded / 1000);
            assertEquals(MediaUtils.formatFileSize(alpha.length()), s.genre);
        }
        assertEquals(beta.getPath(), songs.get(1).albumArtPath);
        long id = MediaUtils.getAudioIdByPath(app, alpha.getPath());
        assertTrue(id > 0);
        assertEquals(songs.get(0).id, id);
        for (String path : new String[]{null, "", empty.getPath(), gone, "/none.mp3"}) {
            assertNull(path, MediaUtils.getSongByPath(app, path));
        }
        assertEquals(0, MediaUtils.getAudioIdByPath(app, "/none.mp3"));
        assertEquals(0, MediaUtils.getAudioIdByPath(app, null));
    }

    @Test
    public void videoByPathMappedOrNull() throws Exception {
        File clip = putVideo("clip.mp4", 2);
        String gone = clip.getParent() + "/gone.mp4";
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone);
        Video video = MediaUtils.getVideoByPath(app, clip.getPath());
        assertEquals(clip.getPath(), video.mimeType);
        assertEquals("clip", video.title);
        assertEquals(2, video.duration / 1000);
        for (String path : new String[]{"", gone, "/none.mp4"}) {
            assertNull(path, MediaUtils.getVideoByPath(app, path));
        }
    }
}
