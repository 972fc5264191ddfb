// Host stand-in for MediaMetadataRetriever's answers: Robolectric's shadow, told each file's duration and audio by ffprobe.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * On setDataSource(path), probes the file and registers METADATA_KEY_DURATION (milliseconds) and
 * METADATA_KEY_HAS_AUDIO ("yes" or null). A file ffprobe cannot read answers null for both.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowProbedMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        MediaProbe probe = MediaProbe.of(path);
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, probe == null ? null : String.valueOf(probe.durationMs));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, probe != null && probe.hasAudio ? "yes" : null);
        super.setDataSource(path);
    }
}
