package com.bs.videoconverter.util;

import android.util.Log;

/**
 * Writes debug lines to logcat under one fixed tag.
 */
public final class DebugLog {

    private static final String TAG = "ToMp3Converter";

    private DebugLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
