/*
 * Stores songs as rows of the SongDbHelper table and reads them back as Song objects, using the
 * path column as the key for lookup, update and delete. open() must run before any other method,
 * since each query goes through the database field it sets, and close() ends that use. loadSongs
 * reads every row, deletes rows whose file is missing through removeSong, and sorts the rest.
 * findSongByPath reads one row and fills in a short duration, an empty title or an empty artist
 * for the returned Song only.
 */
package com.bs.videoconverter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.constants.AppConstants;
import com.bs.videoconverter.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SongStore {
    /**
     * Null until open() runs; close() leaves the reference set.
     */
    public SQLiteDatabase database;
    private SongDbHelper dbHelper;

    public SongStore(Context context) {
        this.dbHelper = new SongDbHelper(context);
    }

    public final void open() {
        // The first call creates the file and table through SongDbHelper.onCreate, or rebuilds it
        // through onUpgrade after a version rise.
        this.database = this.dbHelper.getWritableDatabase();
    }

    public final void close() {
        // The null check lets close() be called even when open() never ran.
        if (this.database != null) {
            this.database.close();
        }
    }

    /**
     * Rows whose file still exists are returned, sorted by SORT_BY_DATE and ORDER_DESCENDING; rows whose
     * file is gone are deleted while the cursor is still open. Any exception is printed and
     * whatever was collected so far is returned. A null context or a null cursor gives an empty
     * list. open() must have been called first or the query throws and the result is empty.
     */
    public final List<Song> loadSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        // try-with-resources closes the cursor on every exit, including when an exception is
        // caught below.
        try (Cursor cursor = this.database.rawQuery("SELECT * FROM TABLE_NAME", null)) {
            // The context is only checked for null here and is not used otherwise.
            if (!(context == null || cursor == null)) {
                // On an empty table isAfterLast() is already true, so the loop body never runs and
                // the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndex("SONG_ID"));
                    String title = cursor.getString(cursor.getColumnIndex("SONG_TITLE"));
                    String album = cursor.getString(cursor.getColumnIndex("SONG_ALBUM"));
                    String artist = cursor.getString(cursor.getColumnIndex("SONG_ARTIST"));
                    String path = cursor.getString(cursor.getColumnIndex("SONG_PATH"));
                    long albumId = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    long artistId = cursor.getLong(cursor.getColumnIndex("ARTIST_ID"));
                    long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                    long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
                    String fileSize = cursor.getString(cursor.getColumnIndex("FILE_SIZE"));
                    Song song = new Song(id, title, album, artist, path, albumId, artistId, duration, createTime, fileSize);
                    // Entries whose file is gone are dropped from the table
                    if (new File(path).exists()) {
                        songs.add(song);
                    } else {
                        removeSong(song);
                    }
                    cursor.moveToNext();
                }
                // Both are static fields on Song, so they stay set after this method returns, for
                // any code that reads them later.
                Song.sortType = AppConstants.SORT_BY_DATE;
                Song.sortOrder = AppConstants.ORDER_DESCENDING;
                Collections.sort(songs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Null comes back for a null context or path, an empty path, no matching row, or an exception
     * thrown before the Song is built; when several rows share the path only the first is used.
     */
    public final Song findSongByPath(Context context, String path) {
        if (context != null && path != null) {
            if (path.equals("")) {
                return null;
            }
            Song song = null;
            try {
                new StringBuilder("SELECT * FROM TABLE_NAME where SONG_PATH = '").append(path).append("'");
                // The path is bound as a ? argument, so quotes inside it need no escaping.
                Cursor cursor = this.database.rawQuery("SELECT * FROM TABLE_NAME where SONG_PATH=?", new String[]{path});
                if (!(cursor == null || !cursor.moveToFirst())) {
                    long songId = cursor.getLong(cursor.getColumnIndex("SONG_ID"));
                    String title = cursor.getString(cursor.getColumnIndex("SONG_TITLE"));
                    String album = cursor.getString(cursor.getColumnIndex("SONG_ALBUM"));
                    String artist = cursor.getString(cursor.getColumnIndex("SONG_ARTIST"));
                    long albumId = cursor.getLong(cursor.getColumnIndex("ALBUM_ID"));
                    long artistId = cursor.getLong(cursor.getColumnIndex("ARTIST_ID"));
                    long duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
                    long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
                    String fileSize = cursor.getString(cursor.getColumnIndex("FILE_SIZE"));
                    // Stored duration is too short to be valid, read it from the file instead
                    if (duration < 1000) {
                        // METADATA_KEY_DURATION is in milliseconds, so the 1000 threshold is one
                        // second; e.g. a stored 0 is replaced by the file's 215000 if it can be
                        // read. The new value goes only into the returned Song and is not written
                        // back.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(path);
                            // If the file can't be read or has no duration, the stored one is kept,
                            // and a null value throws from Long.valueOf and is caught here.
                            duration = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        } finally {
                            // This runs in finally, so the retriever goes to MediaUtils.release
                            // whether or not the read succeeded.
                            MediaUtils.release(mediaMetadataRetriever);
                        }
                    }
                    // TextUtils.isEmpty treats null and "" alike; as with the duration, these
                    // defaults are not saved to the table.
                    if (TextUtils.isEmpty(title)) {
                        title = "Song Unknown";
                    }
                    if (TextUtils.isEmpty(artist)) {
                        artist = "Unknown";
                    }
                    song = new Song(songId, title, album, artist, path, albumId, artistId, duration, createTime, fileSize);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return song;
        } else {
            return null;
        }
    }

    /**
     * Nothing happens for a null context or song. ID comes from AUTOINCREMENT and SONG_ID is not
     * set, so SONG_ID stays NULL in the new row.
     */
    private void insertSong(Context context, Song song) {
        if (context != null && song != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("SONG_TITLE", song.title);
            contentValues.put("SONG_ALBUM", song.artist);
            contentValues.put("SONG_ARTIST", song.album);
            // SONG_PATH comes from albumArtPath, the value that removeSong and updateSong match
            // rows on.
            contentValues.put("SONG_PATH", song.albumArtPath);
            contentValues.put("ALBUM_ID", Long.valueOf(song.duration));
            contentValues.put("ARTIST_ID", Long.valueOf(song.size));
            contentValues.put("DURATION", Long.valueOf(song.dateAdded));
            contentValues.put("CREATE_TIME", Long.valueOf(song.dateModified));
            contentValues.put("FILE_SIZE", song.genre);
            this.database.insert("TABLE_NAME", null, contentValues);
        }
    }

    /**
     * The first song picks the rows by its albumArtPath, and song2 supplies every new value,
     * SONG_ID included; if song2 has another albumArtPath, the row's key changes with it.
     */
    private void updateSong(Song song, Song song2) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SONG_ID", Long.valueOf(song2.id));
        contentValues.put("SONG_TITLE", song2.title);
        contentValues.put("SONG_ALBUM", song2.artist);
        contentValues.put("SONG_ARTIST", song2.album);
        contentValues.put("SONG_PATH", song2.albumArtPath);
        contentValues.put("ALBUM_ID", Long.valueOf(song2.duration));
        contentValues.put("ARTIST_ID", Long.valueOf(song2.size));
        contentValues.put("DURATION", Long.valueOf(song2.dateAdded));
        contentValues.put("CREATE_TIME", Long.valueOf(song2.dateModified));
        contentValues.put("FILE_SIZE", song2.genre);
        this.database.update("TABLE_NAME", contentValues, "SONG_PATH=?", new String[]{song.albumArtPath});
    }

    /**
     * Deletes every row whose SONG_PATH equals the song's albumArtPath; the file on disk is left
     * alone.
     */
    public final void removeSong(Song song) {
        if (song != null) {
            this.database.delete("TABLE_NAME", "SONG_PATH=?", new String[]{song.albumArtPath});
        }
    }

    /**
     * Each file is deleted before its row, and the result of File.delete is not checked, so the
     * row is removed even if the file stays.
     */
    public final void removeSongs(List<Song> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                new File(list.get(i).albumArtPath).delete();
                removeSong(list.get(i));
            }
        }
    }
}
