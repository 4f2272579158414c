// Stand-in for the phone's metadata reader: answers with what ffprobe reads from the file.
package phone;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** A file that ffprobe can't read throws, as setDataSource does on the phone. */
@Implements(MediaMetadataRetriever.class)
public class ProbedMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Override
    @Implementation
    protected void setDataSource(String path) {
        MediaProbe probe = MediaProbe.of(path);
        if (probe == null) {
            throw new IllegalArgumentException("setDataSource failed: " + path);
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(probe.durationMs));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, probe.title);
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, probe.artist);
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, probe.album);
        super.setDataSource(path);
    }
}
