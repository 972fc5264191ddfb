/*
 * Loads the native library "NativeKit" when the class initializes and hands out one lazily created
 * instance. runCommand passes an argument array to the native run method.
 */
package com.elvania.ffmpeg;

public final class NativeKit {

    static {
        System.loadLibrary("NativeKit");
    }

    private static NativeKit instance;

    private NativeKit() {
    }

    public static NativeKit getInstance() {
        if (instance == null) {
            instance = new NativeKit();
        }
        return instance;
    }

    public boolean runCommand(String[] commands) {

        // Slot 0 holds a fixed leading name, as in a command-line argument vector, so callers pass
        // only options.
        String[] mCommands = new String[commands.length + 1];
        mCommands[0] = "com/elvania/ffmpeg";

        System.arraycopy(commands, 0, mCommands, 1, commands.length);

        return run(mCommands);
    }

    private native boolean run(String[] mCommands);
}
