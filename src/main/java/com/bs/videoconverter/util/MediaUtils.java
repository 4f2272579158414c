/*
 * Static helpers for the app's media lists and converter screens. They provide text-input filters,
 * MediaStore queries that turn audio and video rows into Song and Video beans, and direct file
 * reads through MediaMetadataRetriever. They also parse progress lines, format sizes, list folders
 * and send open or share intents. Each Song or Video built here passes the same gate: a non-empty
 * path, a positive duration (re-read from the file when the stored value is under 1000 ms) and a
 * file longer than zero bytes. Blank titles and artists are replaced by defaults. The two list
 * queries set the shared static sort fields on Video and Song from SettingsPrefs just before
 * sorting.
 */
package com.bs.videoconverter.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bs.videoconverter.bean.Category;
import com.bs.videoconverter.bean.Song;
import com.bs.videoconverter.bean.Video;

import dev.audio.tomp3.converter.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so it keeps no per-call state except the sort fields it writes on
 * Video and Song.
 */
public final class MediaUtils {
    /**
     * The capture stops at the first character that is not a digit or colon. "time=00:01:05.32"
     * yields "00:01:05", and the fraction of a second is dropped.
     */
    private static Pattern timePattern = Pattern.compile("time=([\\d:]+)");

    /**
     * An InputFilter for file-name fields. Returning "" cancels the whole inserted chunk, and
     * returning null keeps it as typed. Pasting "a.b" therefore drops all three characters, not
     * only the dot.
     */
    public static InputFilter fileNameFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            // Letters and digits are tested with Character.isLetterOrDigit, so non-ASCII letters
            // are accepted as well. Underscore, hyphen and space are the only other characters
            // allowed.
            if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") &&
                    !Character.toString(source.charAt(i)).equals("-") && !Character.toString(source.charAt(i)).equals(" ")) {
                // Not a valid file name character, eat it
                return "";
            }
        }

        // Accept the input unchanged
        return null;

    };

    /**
     * Rejects an inserted chunk only when it contains a colon. Every other character, including
     * slashes and dots, passes unchanged.
     */
    public static InputFilter colonFilter = (source, start, end, dest, dstart, dend) -> {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i)) && Character.toString(source.charAt(i)).equals(":")) {
                // A colon is not allowed, eat it
                return "";
            }
        }

        // Accept the input unchanged
        return null;

    };

    /**
     * Cancels the inserted chunk if any character in start..end is '/', '\', '.' or ':'. It never
     * looks at dest, so text already in the field is not rechecked.
     */
    private static CharSequence filterPathSeparators(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isLetterOrDigit(source.charAt(i)) && (Character.toString(source.charAt(i)).equals("/") ||
                    Character.toString(source.charAt(i)).equals("\\") || Character.toString(source.charAt(i)).equals(".") ||
                    Character.toString(source.charAt(i)).equals(":"))) {
                // Not a valid file name character, eat it
                return "";
            }
        }

        // Accept the input unchanged
        return null;

    }

    /**
     * The method reference matches InputFilter's filter signature, so filterPathSeparators can be
     * attached to a text field directly.
     */
    public static InputFilter pathFilter = MediaUtils::filterPathSeparators;


    /**
     * Returns the MediaStore _ID of the first audio row whose DATA column equals path exactly. It
     * returns 0 for a null context, a null or empty path, no matching row, or any exception during
     * the query.
     */
    public static long getAudioIdByPath(Context context, String path) {
        if (context == null || path == null || path.isEmpty())
            return 0;

        long id = 0;
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        // try-with-resources closes the cursor on every exit. It also accepts a null cursor from
        // query, which the next check handles.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Returns the duration stored in the file's metadata, in milliseconds, as an int. It returns
     * -1 when the source cannot be set or the duration is absent: Integer.valueOf(null) throws
     * NumberFormatException, which the catch turns into -1.
     */
    public static int getDurationFromPath(String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            return Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The finally block runs after the return value is computed, so the retriever is
            // released on both the success path and the -1 path.
            release(mediaMetadataRetriever);
        }
    }

    /**
     * Since API 29 release() declares IOException; a failed release is only printed.
     */
    public static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the elapsed time from a progress line that contains "speed" and returns it in seconds.
     * Lines without "speed" or without a numeric "time=" (such as "time=N/A") give 0.
     */
    public static long parseProgressSeconds(String info) {

        // info must be non-null; contains would throw on null. Lines without "speed" never reach
        // the regex.
        if (info.contains("speed")) {
            Matcher matcher = timePattern.matcher(info);
            if (matcher.find()) {
                // A line with "time=01:02:03.45 speed=1.2x" gives the fields ["01","02","03"], so
                // the result is 3600 + 120 + 3 = 3723 seconds. Only the first "time=" in the line
                // is used.
                String[] time = matcher.group(1).split(":");
                // Expects exactly hours, minutes and seconds. A value with fewer than three
                // fields throws an exception here.
                return TimeUnit.HOURS.toSeconds(Long.parseLong(time[0])) + TimeUnit.MINUTES.toSeconds(Long.parseLong(time[1])) + Long.parseLong(time[2]);
            }
        }

        return 0;
    }

    /**
     * Returns the whole match, including the "Audio: " prefix and trailing space, rather than only
     * the captured group. "Audio: aac (LC)" gives "Audio: aac ". "Audio: mp3, 44100 Hz" gives ""
     * because the codec must be followed directly by a space.
     */
    public static String parseAudioInfo(String inputLine) {

        // The pattern is compiled again on every call, unlike timePattern, which is shared.
        Pattern streamPattern = Pattern.compile("Audio: ([\\w]+) ");

        Matcher matcher = streamPattern.matcher(inputLine);
        if (matcher.find()) {
            return matcher.group(0);
        }

        return "";
    }

    /**
     * Looks up the first audio row whose DATA equals path and returns a Song for it. It returns
     * null for a null context or path, an empty path, no row, a row that fails the duration or
     * size check, or any exception.
     */
    public static Song getSongByPath(Context context, String path) {
        if (context == null || path == null) return null;

        Song song = null;
        if (path.isEmpty()) return song;


        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED
        };
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.DATA + "=?",
                    new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                // Stored durations under one second are re-read from the file. If reading fails,
                // including a null duration that makes Long.valueOf throw NumberFormatException,
                // the stored value is kept and the check below decides.
                if (duration < 1000) {
                    // The stored duration is missing or too short, read it from the file
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        metaRetriever.setDataSource(filePath);
                        duration = Long.valueOf(metaRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        release(metaRetriever);
                    }
                }
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));


                // A missing file is rejected through its length: File.length() returns 0 for a
                // file that does not exist, so the size check below fails.
                if (!TextUtils.isEmpty(filePath)) {
                    title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                    artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                    File file = new File(filePath);
                    String file_size = formatFileSize(file.length());

                    // skip entries without a duration and empty files
                    if (duration > 0 && file.length() > 0) {
                        // album is passed exactly as stored and may be null; only title and artist
                        // get defaults here.
                        song = new Song(id, title, album, artist, filePath, albumId, artistId, duration, dateAdded, file_size);
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return song;
    }

    /**
     * path must be non-null; unlike context, it is not checked before isEmpty. An empty path
     * returns null without a query.
     */
    public static Video getVideoByPath(Context context, String path) {
        if (context == null) return null;

        if (path.isEmpty()) return null;

        Uri videouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] columns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED
        };

        try (Cursor cursor = context.getContentResolver().query(videouri, columns, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {

            // Returns null when the resolver gives no cursor; try-with-resources skips close for a
            // null resource.
            if (cursor == null) return null;

            // Unlike getSongByPath, this walks every row with this path. A row that fails the
            // checks below lets the next one be tried.
            while (cursor.moveToNext()) {

                int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM));

                // Same fallback as for songs: a stored duration under 1000 ms is replaced by the
                // file's own value when it can be read.
                if (duration < 1000) {
                    // The stored duration is missing or too short, read it from the file
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        metaRetriever.setDataSource(videoPath);
                        duration = Long.valueOf(metaRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        release(metaRetriever);
                    }
                }

                if (!TextUtils.isEmpty(videoPath)) {

                    File videoFile = new File(videoPath);
                    // An explicit existence check is made here, and the length check below also
                    // rejects empty files.
                    if (videoFile.exists()) {
                        // Videos also get "Song Unknown" as the default title, and both artist and
                        // album default to "Unknown".
                        title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                        artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                        album = TextUtils.isEmpty(album) ? "Unknown" : album;
                        String file_size = formatFileSize(videoFile.length());
                        if ((duration > 0 && videoFile.length() > 0)) {
                            // Returns from inside the loop on the first accepted row; the cursor
                            // is closed on the way out.
                            return new Video(videoId, title, artist, album, videoPath, duration, resolution, file_size, dateAdded);
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a Song from the file alone, without MediaStore. The id, album id, artist id and date
     * added are all 0, and the title is the file name without its extension. It returns null when
     * no positive duration can be read or the file is missing or empty.
     */
    public static Song buildSongFromFile(Context context, String file_path) {
        if (context == null) return null;

        File file = new File(file_path);
        Song song = null;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        String title = file.getName();
        // "track.01.mp3" becomes "track.01", because only the text after the last dot is removed.
        // A name such as ".mp3" becomes "" and later falls back to "Song Unknown".
        title = removeExtension(title);
        String album = "Unknown", artist = "Unknown";
        long durationLong = 0;

        try {
            mediaMetadataRetriever.setDataSource(file_path);
            // extractMetadata may return null for album or artist; those nulls are replaced by
            // "Unknown" further down.
            album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            durationLong = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();

            // A second source is tried only after the first read has thrown. Any RuntimeException
            // from this attempt lands in the inner catch.
            String alternatePath = MediaFileUtils.findMp3PathByFileName(context, file_path);
            try {

                // The first retriever is released before the variable is reassigned, so it is not
                // left open once its reference is lost.
                release(mediaMetadataRetriever);
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(alternatePath);
                album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                durationLong = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            } catch (RuntimeException e1) {
                e1.printStackTrace();

                DebugLog.debug("afoaihfoafhoafhfa==" + alternatePath);

                // Album and artist may already have been overwritten by a partial read before the
                // duration failed, so all three values are reset together.
                album = "Unknown";
                artist = "Unknown";
                durationLong = 0;

            }

        }

        // The empty-path check comes after the File and retriever were already created, so an
        // empty path still returns null through this branch.
        if (!TextUtils.isEmpty(file_path)) {
            if (file.exists()) {
                title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                album = TextUtils.isEmpty(album) ? "Unknown" : album;
                String file_size = formatFileSize(file.length());
                // Because durationLong stays 0 after both reads fail, an existing file with
                // unreadable metadata yields null rather than a Song with no duration.
                if ((durationLong > 0 && file.length() > 0)) {
                    song = new Song(0, title, album, artist, file_path, 0, 0, durationLong, 0, file_size);
                }
            }

        }
        // Releases the retriever currently held; after the fallback that is the second one, the
        // first having been released before it was replaced.
        release(mediaMetadataRetriever);
        return song;
    }

    /**
     * Same flow as buildSongFromFile but without a second source. The result has id 0, date added
     * 0 and an empty resolution string.
     */
    public static Video buildVideoFromFile(Context context, String file_path) {
        if (context == null) return null;

        File file = new File(file_path);
        Video video = null;

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        String title = file.getName();
        title = removeExtension(title);
        String album = "Unknown", artist = "Unknown";
        long durationLong = 0;

        try {
            mediaMetadataRetriever.setDataSource(file_path);
            album = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            durationLong = Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();

            album = "Unknown";
            artist = "Unknown";
            durationLong = 0;

        }

        if (!TextUtils.isEmpty(file_path)) {
            if (file.exists()) {
                title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                album = TextUtils.isEmpty(album) ? "Unknown" : album;
                String file_size = formatFileSize(file.length());
                if ((durationLong > 0 && file.length() > 0)) {
                    // Video takes artist before album, the reverse of Song's constructor order, so
                    // the two call sites are not interchangeable.
                    video = new Video(0, title, artist, album, file_path, durationLong, "", file_size, 0);
                }
            }

        }
        release(mediaMetadataRetriever);
        return video;
    }

    /**
     * Returns every video row that passes the per-row checks, sorted by Video's natural ordering.
     * A null context gives an empty list.
     */
    public static List<Video> getAllVideos(Context context) {
        if (context == null) return new ArrayList<>();

        List<Video> videos = new ArrayList<>();
        Uri videouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] columns = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED
        };

        try {

            // Rows arrive in ascending title order, which is the starting order handed to
            // Collections.sort below.
            Cursor cursor = context.getContentResolver().query(videouri, columns, null, null, MediaStore.Video.Media.TITLE + " ASC");

            // A null cursor skips the loop, and an empty list is still sorted and returned.
            while (cursor != null && cursor.moveToNext()) {

                long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM));

                // The per-row rules match getVideoByPath, except that each accepted row is
                // collected instead of ending the search.
                if (duration < 1000) {
                    // The stored duration is missing or too short, read it from the file
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    try {
                        metaRetriever.setDataSource(videoPath);
                        duration = Long.valueOf(metaRetriever
                                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        release(metaRetriever);
                    }
                }

                if (!TextUtils.isEmpty(videoPath)) {

                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                        artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                        album = TextUtils.isEmpty(album) ? "Unknown" : album;
                        String file_size = formatFileSize(videoFile.length());
                        if ((duration > 0 && videoFile.length() > 0)) {
                            videos.add(new Video(videoId, title, artist, album, videoPath, duration, resolution, file_size, dateAdded));
                        }
                    }

                }
            }

            if (cursor != null) {
                cursor.close();
            }

            // These are static fields shared by all Video instances. They are set from the saved
            // preferences immediately before sorting, so they hold the most recent caller's
            // values.
            Video.sortType = SettingsPrefs.getSortBy(context);
            Video.sortOrder = SettingsPrefs.getSortOrder(context);
            // Collections.sort is stable, so videos that compare equal keep the ascending-title
            // order from the query.
            Collections.sort(videos);

        } catch (Exception e) {
            // An exception inside the loop jumps here past the sort, so the list returned may be
            // partial and in query order.
            e.printStackTrace();
        }

        return videos;
    }

    /**
     * Returns every audio row that passes the per-row checks, sorted by Song's natural ordering
     * after Song.sortType and Song.sortOrder are set from SettingsPrefs. A null context gives an
     * empty list.
     */
    public static List<Song> getAllSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        if (context == null) return songs;

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATE_ADDED
        };

        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null,
                    null, MediaStore.Audio.Media.TITLE + " ASC")) {
            // moveToFirst followed by do/while visits each row once, and an empty cursor skips the
            // loop entirely.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    if (duration < 1000) {
                        // The stored duration is missing or too short, read it from the file
                        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                        try {
                            metaRetriever.setDataSource(filePath);
                            duration = Long.valueOf(metaRetriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                        } finally {
                            release(metaRetriever);
                        }
                    }
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));

                    // This checks both a non-empty path and an existing file, and the size check
                    // below also rejects empty files.
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        title = TextUtils.isEmpty(title) ? "Song Unknown" : title;
                        artist = TextUtils.isEmpty(artist) ? "Unknown" : artist;
                        File file = new File(filePath);
                        String file_size = formatFileSize(file.length());

                        // skip entries without a duration and empty files
                        if (duration > 0 && file.length() > 0) {
                            songs.add(new Song(id, title, album, artist, filePath, albumId, artistId, duration, dateAdded, file_size));
                        }
                    }

                } while (cursor.moveToNext());
            }

            Song.sortType = SettingsPrefs.getSortBy(context);
            Song.sortOrder = SettingsPrefs.getSortOrder(context);
            // The stable sort keeps the ascending-title order for songs that compare equal.
            Collections.sort(songs);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return songs;
    }

    /**
     * Returns the embedded picture decoded with BitmapFactory, or otherwise a frame chosen by
     * getFrameAtTime. It returns null when the source cannot be set. BitmapFactory.decodeByteArray
     * returns null for bytes it cannot decode.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.GINGERBREAD_MR1)

    private static Bitmap extractThumbnail(String mp3Pth) {
        MediaMetadataRetriever mediaMetadataRetriever;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(mp3Pth);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return null;
        }
        byte[] artByteArray = mediaMetadataRetriever.getEmbeddedPicture();

        if (artByteArray != null) {
            return BitmapFactory.decodeByteArray(artByteArray, 0, artByteArray.length);
        }
        return mediaMetadataRetriever.getFrameAtTime();
    }

    /**
     * Rewrites every audio row whose DATA equals oldSong.albumArtPath, setting DATA to
     * newSong.albumArtPath and TITLE to newSong.title. The count of updated rows is not returned,
     * and no argument is checked for null.
     */
    public static void updateSongInfo(Context context, Song oldSong, Song newSong) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, newSong.albumArtPath);
        values.put(MediaStore.Audio.Media.TITLE, newSong.title);
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.MediaColumns.DATA + " =? ",
                new String[]{oldSong.albumArtPath});
    }

    /**
     * The album id is appended as the last path segment of the album-art content URI, so 42 ends
     * in "/albumart/42".
     */
    public static Uri albumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Sizes up to 1024 bytes stay in KB: 0 gives "0 KB" and 1024 gives "1 KB". Exactly 1048576
     * bytes gives 1024, which is not above 1024, so it shows "1024 KB". GB is the largest unit.
     */
    public static String formatFileSize(long size) {
        // "###.#" keeps at most one decimal. DecimalFormat uses the default locale's symbols, so
        // the separator can be a comma.
        DecimalFormat df = new DecimalFormat("###.#");
        String f_size = " KB";
        // 512 bytes gives "0.5 KB", 1536 bytes "1.5 KB", and 3145728 bytes gives 3072, then "3 MB".
        float size1 = size / 1024f;
        if (size > 1024) {
            if (size1 > 1024) {
                size1 = size1 / 1024;
                if (size1 > 1024) {
                    size1 = size1 / 1024;
                    f_size = " GB";
                } else {
                    f_size = " MB";
                }
            }
        }
        return df.format(size1) + f_size;
    }

    /**
     * Returns only the subdirectories of directory, skipping names that start with ".". Returns an
     * empty list when directory cannot be listed, because listFiles returns null.
     */
    public static ArrayList<Category> listFolders(File directory) {
        ArrayList<Category> arrayFiles = new ArrayList<>();
        File[] sdDirFiles = directory.listFiles();
        if (sdDirFiles != null) {

            // Entries follow listFiles order, which has no guaranteed sorting.
            for (File sdDirFile : sdDirFiles) {
                if (sdDirFile != null) {
                    String fileName = sdDirFile.getName();
                    String pathName = sdDirFile.getAbsolutePath();
                    Category category = null;

                    if (sdDirFile.isDirectory()) {

                        category = new Category(R.drawable.ic_menu_studio, fileName, pathName);

                        // The Category is built before the hidden-name test, but only non-hidden
                        // directories are added.
                        if (!sdDirFile.getName().startsWith(".")) {
                            arrayFiles.add(category);
                        }


                    }
                }
            }
        }

        return arrayFiles;
    }

    public static void openFile(Context context, String file) {
        try {
            Uri uri = MediaFileUtils.getFileUri(context, new File(file));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "open file"));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file through ACTION_SEND with a chooser titled by the app name. setFlags replaces
     * all flags with the read grant. Any exception is printed and reported with a toast.
     */
    public static void shareFile(Context context, String path) {
        try {

            Uri uri = MediaFileUtils.getFileUri(context, new File(path));
            Intent share_intent = new Intent().setAction(Intent.ACTION_SEND)
                    .setType("audio/*")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(share_intent, context.getString(R.string.app_name));
            context.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_share_file), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists non-hidden subdirectories plus audio and video files, each recognised by its
     * lower-cased extension, so "SONG.MP3" counts as audio. Directories get selected = true, audio
     * files checked = false and video files checked = true. All other files are skipped.
     */
    public static ArrayList<Category> listDirectoryEntries(File directory) {

        ArrayList<Category> arrayFiles = new ArrayList<>();
        File[] sdDirFiles = directory.listFiles();

        if (sdDirFiles != null) {

            for (File sdDirFile : sdDirFiles) {
                Category category;
                if (sdDirFile != null) {
                    // removeExtension is applied to directories as well, so a folder named
                    // "my.music" is shown as "my".
                    String fileName = removeExtension(sdDirFile.getName());
                    String pathName = sdDirFile.getAbsolutePath();

                    if (sdDirFile.isDirectory()) {

                        category = new Category(R.drawable.ic_studio_home, fileName, pathName);
                        category.selected = true;
                        // Only directories are filtered by a leading dot; a hidden file such as
                        // ".x.mp3" is still listed.
                        if (!sdDirFile.getName().startsWith(".")) {
                            arrayFiles.add(category);
                        }


                    } else if (sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".mp3") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".m4a") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".ogg") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".wma") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".aac") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".wav") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".pcm") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".aiff") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".flac")) {

                        category = new Category(R.drawable.ic_file_song, fileName, pathName);
                        category.selected = false;
                        category.checked = false;
                        arrayFiles.add(category);

                    } else if (sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".avi") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".flv") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".mov") ||
                            sdDirFile.getName().toLowerCase(Locale.getDefault()).endsWith(".wmv")) {

                        category = new Category(R.drawable.ic_file_video, fileName, pathName);
                        category.selected = false;
                        category.checked = true;
                        arrayFiles.add(category);

                    }
                }
            }
        }

        return arrayFiles;
    }

    private static String removeExtension(String s) {

        // Strip everything from the last dot; names without a dot are returned as they are
        int lastSeparatorIndex = s.lastIndexOf(".");

        try {
            // When there is no dot, lastIndexOf gives -1 and substring throws, so the catch
            // returns the name unchanged. A leading dot gives index 0 and an empty result.
            return s.substring(0, lastSeparatorIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }

    }
}
