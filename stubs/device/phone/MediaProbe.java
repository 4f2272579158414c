// Stand-in for the phone's media decoders: reads a file's duration and tags with Debian's ffprobe.
package phone;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * What ffprobe reads from a media file: its duration in milliseconds, whether it has a picture,
 * and its title, artist and album tags.
 */
public final class MediaProbe {
    public final long durationMs;
    public final boolean video;
    public final String title;
    public final String artist;
    public final String album;

    private MediaProbe(long durationMs, boolean video, String title, String artist, String album) {
        this.durationMs = durationMs;
        this.video = video;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }

    /** Null when the path is not a readable media file with a duration. */
    public static MediaProbe of(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist,album:stream=codec_type", "-of", "default=noprint_wrappers=1", path)
                    .redirectErrorStream(true).start();
            Map<String, String> values = new HashMap<>();
            boolean video = false;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    int equals = line.indexOf('=');
                    video |= line.equals("codec_type=video");
                    if (equals > 0) {
                        values.put(line.substring(0, equals).replace("TAG:", "").toLowerCase(), line.substring(equals + 1));
                    }
                }
            }
            if (process.waitFor() != 0 || values.get("duration") == null || values.get("duration").equals("N/A")) {
                return null;
            }
            long durationMs = Math.round(Double.parseDouble(values.get("duration")) * 1000);
            return new MediaProbe(durationMs, video, values.get("title"), values.get("artist"), values.get("album"));
        } catch (Exception e) {
            return null;
        }
    }
}
