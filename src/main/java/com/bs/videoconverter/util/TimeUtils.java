/*
 * Converts millisecond durations to display text and converts between positions and whole-number
 * percentages, truncating to whole seconds.
 */
package com.bs.videoconverter.util;

/**
 * <p/>
 * A helper Class to make Time Manipulations
 */
public final class TimeUtils {

    /**
     * Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as 1:2:05; minutes are not
     * zero-padded, and the hour part is dropped when it is zero.
     */
    public static String formatDuration(long duration) {

        final int hours = (int) (duration / (60 * 60 * 1000));
        final int minutes = (int) (duration % (60 * 60 * 1000)) / (60 * 1000);
        final int seconds = (int) (duration % (60 * 1000)) / 1000;

        return
                (hours > 0 ? hours + ":" : "")
                        + minutes + ":" +
                        (seconds < 10 ? "0" + seconds : seconds);
    }

    public static int getPercent(long startDuration, long endDuration) {
        Double percent = 0d;
        int startSeconds = (int) (startDuration / 1000);
        int endSeconds = (int) (endDuration / 1000);
        double current = startSeconds;
        double total = endSeconds;
        percent = (current / total) * 100;
        return percent.intValue();
    }

    public static int applyPercent(int percent , int endDuration ) {
        final int endSeconds = endDuration / 1000;
      // Example: 50 percent of 95500 ms uses 95 s, giving 47.5, which is cut to 47000 ms.
      return (int) (percent / 100d * endSeconds) * 1000 ;
    }
}
