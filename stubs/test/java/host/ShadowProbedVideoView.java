// Host stand-in for VideoView's duration: Robolectric's ShadowVideoView, told the file's real duration by ffprobe.
package host;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowProbedVideoView extends ShadowVideoView {

    /**
     * getDuration() then answers the file's duration in milliseconds, or 0 when ffprobe cannot
     * read it.
     */
    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        MediaProbe probe = MediaProbe.of(path);
        setDuration(probe == null ? 0 : (int) probe.durationMs);
    }
}
