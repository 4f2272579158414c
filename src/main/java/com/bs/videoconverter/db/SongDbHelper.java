/*
 * Opens one SQLite database file at a fixed path on external storage and defines its single table
 * of song rows. SQLiteOpenHelper calls onCreate when the file has no table yet, and calls
 * onUpgrade when DATABASE_VERSION is raised above the version stored in the file.
 */
package com.bs.videoconverter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public final class SongDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    /**
     * The path is absolute, so the file is opened here and not in the app's private database
     * folder; the value is built once, when the class loads.
     */
    public static final String DATABASE_PATH = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mp3Converter//.Database/video_converter_database");
    /**
     * The SQL in onCreate and the queries in SongStore spell these names as literals, so changing
     * a constant does not rename any column.
     */
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_SONG_ID = "SONG_ID";
    public static final String COLUMN_SONG_TITLE = "SONG_TITLE";
    public static final String COLUMN_SONG_ALBUM = "SONG_ALBUM";
    public static final String COLUMN_SONG_ARTIST = "SONG_ARTIST";
    public static final String COLUMN_SONG_PATH = "SONG_PATH";
    public static final String COLUMN_ALBUM_ID = "ALBUM_ID";
    public static final String COLUMN_ARTIST_ID = "ARTIST_ID";
    public static final String COLUMN_DURATION = "DURATION";
    public static final String COLUMN_CREATE_TIME = "CREATE_TIME";
    public static final String COLUMN_FILE_SIZE = "FILE_SIZE";

    public SongDbHelper(Context context) {
        super(context, DATABASE_PATH, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // ID is the table's own auto-incremented key and is separate from SONG_ID; FILE_SIZE is
        // TEXT while the other numeric values are INTEGER.
        db.execSQL("CREATE TABLE TABLE_NAME (ID INTEGER PRIMARY KEY AUTOINCREMENT , SONG_ID INTEGER,SONG_TITLE TEXT,SONG_ALBUM TEXT,SONG_ARTIST TEXT,SONG_PATH TEXT,ALBUM_ID INTEGER,ARTIST_ID INTEGER,DURATION INTEGER,CREATE_TIME INTEGER,FILE_SIZE TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // The table is dropped and made again empty.
            db.execSQL("DROP TABLE IF EXISTS TABLE_NAME");
            onCreate(db);
        }
    }
}
