// Host stand-in for MediaPlayer's media info: Robolectric's ShadowMediaPlayer, told each file's real duration by ffprobe.
package host;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Before each data source is set, probes it and registers its duration, so prepare() and
 * getDuration() work on real files. A source ffprobe cannot read gets no info, and Robolectric
 * then throws as it does for any unknown source.
 */
@Implements(MediaPlayer.class)
public class ShadowProbedMediaPlayer extends ShadowMediaPlayer {

    private static void register(DataSource dataSource, MediaProbe probe) {
        if (probe != null) {
            addMediaInfo(dataSource, new MediaInfo((int) probe.durationMs, 0));
        }
    }

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        register(DataSource.toDataSource(path), MediaProbe.of(path));
        super.setDataSource(path);
    }

    /**
     * A Uri without a scheme or with file: is a path; any other (android.resource:, content:) is
     * read through the content resolver.
     */
    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        MediaProbe probe;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            probe = MediaProbe.of(uri.getPath());
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                probe = MediaProbe.of(in);
            }
        }
        register(DataSource.toDataSource(context, uri), probe);
        super.setDataSource(context, uri);
    }

    /**
     * The descriptor is read from its current position; it is left open.
     */
    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        register(DataSource.toDataSource(fd, offset, length), MediaProbe.of(new FileInputStream(fd)));
        super.setDataSource(fd, offset, length);
    }
}
