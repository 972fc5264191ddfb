// Host helper for the media shadows: a media file's duration and audio stream, read with Debian's ffprobe.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class MediaProbe {
    /** Duration in milliseconds, rounded. */
    final long durationMs;
    final boolean hasAudio;

    private MediaProbe(long durationMs, boolean hasAudio) {
        this.durationMs = durationMs;
        this.hasAudio = hasAudio;
    }

    /**
     * Probes a file path or URL. Null when ffprobe cannot read it or finds no duration.
     */
    static MediaProbe of(String input) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error",
                    "-show_entries", "format=duration:stream=codec_type", "-of", "default=noprint_wrappers=1", input)
                    .redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                return null;
            }
            double seconds = -1;
            boolean hasAudio = false;
            for (String line : output.split("\n")) {
                if (line.equals("codec_type=audio")) {
                    hasAudio = true;
                } else if (line.startsWith("duration=") && !line.equals("duration=N/A")) {
                    seconds = Double.parseDouble(line.substring("duration=".length()));
                }
            }
            return seconds < 0 ? null : new MediaProbe(Math.round(seconds * 1000), hasAudio);
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    /**
     * Probes content that has no path (a descriptor or a resource) through a temporary copy. The
     * stream is read to its end but not closed.
     */
    static MediaProbe of(InputStream in) {
        File copy = null;
        try {
            copy = File.createTempFile("probe", null);
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return of(copy.getPath());
        } catch (IOException e) {
            return null;
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
    }
}
