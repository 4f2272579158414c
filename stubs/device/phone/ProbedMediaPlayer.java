// Stand-in for the phone's media player decoder: Robolectric plays a file for the duration ffprobe reads from it.
package phone;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.io.IOException;

/** A file that ffprobe can't read fails to open, as it does on the phone. */
@Implements(MediaPlayer.class)
public class ProbedMediaPlayer extends ShadowMediaPlayer {
    @Override
    @Implementation
    protected void setDataSource(String path) throws IOException {
        MediaProbe probe = MediaProbe.of(path);
        if (probe == null) {
            throw new FileNotFoundException("setDataSource failed: " + path);
        }
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) probe.durationMs, 0));
        super.setDataSource(path);
    }
}
