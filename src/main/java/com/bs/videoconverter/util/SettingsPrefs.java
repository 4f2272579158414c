/*
 * Stores and reads the song sort field, the sort order and the output folder in one private
 * SharedPreferences file, with each setter paired with a getter under its own key.
 */
package com.bs.videoconverter.util;

import android.content.Context;
import android.os.Environment;

import com.bs.videoconverter.constants.AppConstants;

/**
 * A helper Class to save and retrieve values in SharedPreferences
 */
public final class SettingsPrefs {

    private static final String PREFS_NAME = "SHARE_PREFERENCES";

    private static final String KEY_SORT_BY = "PREF_SORT_SONG_BY";

    private static final String KEY_SORT_ORDER = "PREF_SORT_SONG_ORDER";

    private static final String KEY_SAVE_LOCATION = "SHARE_LOCATION_SAVE_FILE";

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getter called right after sees the new value.
     */
    public static void setSortBy(Context context, int sortBy) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SORT_BY, sortBy)
                .apply();
    }

    /**
     * Falls back to sorting by name when nothing has been saved.
     */
    public static int getSortBy(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SORT_BY, AppConstants.SORT_BY_NAME);
    }

    public static void setSortOrder(Context context, int sortOrder) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SORT_ORDER, sortOrder)
                .apply();
    }

    /**
     * Falls back to ascending order until a value is saved.
     */
    public static int getSortOrder(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_SORT_ORDER, AppConstants.ORDER_ASCENDING);
    }

    public static void setSaveLocation(Context context, String saveLocation) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_SAVE_LOCATION, saveLocation)
                .apply();
    }

    /**
     * The default is rebuilt from the external storage directory on every call and is never
     * written back, so it follows that directory until setSaveLocation stores a value.
     */
    public static String getSaveLocation(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SAVE_LOCATION, Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.OUTPUT_FOLDER);
    }

}
