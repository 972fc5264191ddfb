// Host stand-in for the native FFmpeg library behind com.elvania.ffmpeg.NativeKit: runs Debian's ffmpeg.
package host;

import com.elvania.ffmpeg.NativeKit;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeKit.class)
public class ShadowNativeKit {

    /**
     * The library to load is the one this shadow replaces.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Runs ffmpeg with the arguments after the program-name slot and waits for it. True when it
     * exits with 0; false when it fails or cannot be started.
     */
    @Implementation
    protected boolean run(String[] commands) {
        String[] args = Arrays.copyOf(commands, commands.length);
        args[0] = "ffmpeg";
        try {
            Process process = new ProcessBuilder(args)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            return process.waitFor() == 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
