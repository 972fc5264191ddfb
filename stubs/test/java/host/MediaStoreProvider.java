// Host stand-in for Android's media provider (MediaStore.AUTHORITY): answers from the files that are
// really on external storage, as a device's media scanner would have indexed them.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every indexed file of the uri's kind, in path order; ids count from 1 in that order. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<File> files = indexed(uri);
        for (int i = 0; i < files.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = column(projection[c], i + 1, files.get(i));
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String name, long id, File file) {
        String fileName = file.getName();
        switch (name) {
            case "_id":
                return id;
            case "_data":
                return file.getPath();
            case "_display_name":
                return fileName;
            case "title":
                return fileName.substring(0, fileName.lastIndexOf('.'));
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "duration":
                MediaProbe probe = MediaProbe.of(file.getPath());
                return probe == null ? null : probe.durationMs;
            case "size":
                return file.length();
            case "date_modified":
                return file.lastModified() / 1000;
            default:
                // artist: files without tags have none
                return null;
        }
    }

    /** Removes the row of the file that "_data=?" names and, as a device's provider does, the file. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File file = new File(args[0]);
        return indexed(uri).contains(file) && file.delete() ? 1 : 0;
    }

    /** Files of the kind that the uri's table holds (images, audio, video, or all files). */
    private static List<File> indexed(Uri uri) {
        String table = uri.getPathSegments().get(1);
        List<String> kinds = table.equals("images") ? IMAGES : table.equals("audio") ? AUDIO
                : table.equals("video") ? VIDEO : null;
        return scan(Environment.getExternalStorageDirectory(), kinds, new ArrayList<>());
    }

    /** The scanner skips hidden files and folders, and folders holding a .nomedia file. */
    private static List<File> scan(File folder, List<String> kinds, List<File> found) {
        File[] children = folder.listFiles();
        if (children == null || new File(folder, ".nomedia").exists()) {
            return found;
        }
        Arrays.sort(children);
        for (File child : children) {
            String name = child.getName();
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                scan(child, kinds, found);
            } else if (kinds == null || kinds.contains(extension)) {
                found.add(child);
            }
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
