/*
 * Loads the full text of a raw resource, such as shader source, into one string.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShaderUtils {
    public static String readShaderFileFromRawResource(Context context, int shaderRawResourceId) {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getResources().openRawResource(shaderRawResourceId)));
        StringBuilder builder = new StringBuilder();
        try {
            String nextLine;
            while (true) {
                nextLine = reader.readLine();
                if (nextLine == null) {
                    break;
                } else {
                    builder.append(nextLine);
                    // readLine drops line endings, so each line gets a newline back, including the
                    // last one, and an empty resource yields an empty string.
                    builder.append("\n");
                }
            }
        } catch (IOException e) {
            // A read failure returns null instead of partial text, and the finally block still
            // closes the reader.
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        return builder.toString();
    }
}
