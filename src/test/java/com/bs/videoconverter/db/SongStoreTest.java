package com.bs.videoconverter.db;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.util.MediaUtils;

import dev.audio.tomp3.converter.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

/** The library's store of converted songs. */
public class SongStoreTest extends AppTestBase {
    private SongStore store;

    @Before
    public void open() {
        store = new SongStore(app);
        store.open();
    }

    @Test
    public void loadsNewestFirstAndDropsRowsOfGoneFiles() throws Exception {
        File old = putSong("old.mp3", 2);
        File fresh = putSong("fresh.mp3", 2);
        saveConverted(store, "old", "Al", "Ar", old, 2000, 100);
        saveConverted(store, "fresh", "Al", "Ar", fresh, 2000, 300);
        saveConverted(store, "gone", "Al", "Ar", new File(old.getParent(), "gone.mp3"), 2000, 200);

        List<Song> songs = store.loadSongs(app);
        assertEquals(List.of("fresh", "old"), songs.stream().map(s -> s.title).collect(Collectors.toList()));
        assertEquals(fresh.getPath(), songs.get(0).albumArtPath);
        assertEquals(2000, songs.get(0).dateAdded);
        assertEquals(300, songs.get(0).dateModified);
        assertEquals(MediaUtils.formatFileSize(fresh.length()), songs.get(0).genre);
        assertEquals(2, DatabaseUtils.queryNumEntries(store.database, "TABLE_NAME"));

        store.removeSong(songs.get(1));
        assertTrue(old.exists());
        assertNull(store.findSongByPath(app, old.getPath()));
        store.removeSongs(List.of(songs.get(0)));
        assertFalse(fresh.exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(store.database, "TABLE_NAME"));
    }

    @Test
    public void upgradeMakesTheTableAgainEmpty() throws Exception {
        File tone = putSong("tone.mp3", 2);
        saveConverted(store, "tone", "Al", "Ar", tone, 2000, 100);
        new SongDbHelper(app).onUpgrade(store.database, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(store.database, "TABLE_NAME"));
        saveConverted(store, "tone", "Al", "Ar", tone, 2000, 100);
        assertEquals("tone", store.findSongByPath(app, tone.getPath()).title);
    }

    @Test
    public void findsByPathWithFallbacksAndRereadsShortDuration() throws Exception {
        File tone = putSong("tone.mp3", 3);
        File kept = putSong("kept.mp3", 2);
        saveConverted(store, "", "Al", "", tone, 500, 100);
        saveConverted(store, "kept", "Al", "Ar", kept, 7000, 100);

        Song song = store.findSongByPath(app, tone.getPath());
        assertEquals("Song Unknown", song.title);
        assertEquals("Unknown", song.album);
        assertEquals(tone.getPath(), song.albumArtPath);
        assertEquals(3, song.dateAdded / 1000);
        assertEquals(7000, store.findSongByPath(app, kept.getPath()).dateAdded);
        for (String path : new String[]{null, "", "/none.mp3", "it's.mp3"}) {
            assertNull(path, store.findSongByPath(app, path));
        }
    }
}
