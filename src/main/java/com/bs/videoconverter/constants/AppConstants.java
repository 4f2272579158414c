/*
 * Groups the shared integer and string settings for sorting, selection mode, output format, audio
 * bitrate and FFmpeg command-line arguments used across the converter.
 */
package com.bs.videoconverter.constants;

public final class AppConstants {

    public static final String OUTPUT_FOLDER = "/Mp3Converter/";

    /**
     * Sort types read by Song and Video compareTo.
     */
    public static final int SORT_NONE = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_DATE = 2;
    public static final int SORT_BY_DURATION = 3;

    /**
     * Song and Video compare against ORDER_ASCENDING only, so ORDER_DESCENDING or any other value
     * gives descending order.
     */
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 3;

    // Output formats
    public static final String FORMAT_MP3 = "MP3";
    public static final String FORMAT_WAV = "WAV";
    public static final String FORMAT_M4A = "M4A";
    public static final String FORMAT_AAC = "AAC";

    // Bitrates
    public static final int BITRATE_128K = 128;
    public static final int BITRATE_160K = 160;
    public static final int BITRATE_192K = 192;
    public static final int BITRATE_256K = 256;
    public static final int BITRATE_320K = 320;

    // FFmpeg options and codecs for various formats
    public static final String OPTION_INPUT = "-i";
    /**
     * In FFmpeg, -ss sets the start offset, -t the length to keep, and -vn drops the video stream.
     */
    public static final String OPTION_START_TIME = "-ss";
    public static final String OPTION_DURATION = "-t";
    public static final String OPTION_NO_VIDEO = "-vn";
    public static final String OPTION_AUDIO_CODEC = "-acodec";
    public static final String OPTION_CODEC = "-codec";
    public static final String OPTION_AUDIO_BITRATE = "-b:a";

    /**
     * Given after a codec option, copy makes FFmpeg pass the stream through without re-encoding.
     */
    public static final String CODEC_COPY = "copy";

}
