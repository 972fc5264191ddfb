/*
 * Builds the app's folder tree under the public Downloads folder and does file work inside it:
 * copying a file into the saved-video folder, recursive deletes, listing device audio through
 * MediaStore and local temp audio, and listing saved .mp4 files with their durations. Most paths
 * come from the static APP_DIRECTORY, so reassigning that field moves later getPath_* results. The
 * two final temp directories keep the value set at class load, and getMp3File builds its base from
 * Downloads on its own. Path getters without an argument create their folder on each call; those
 * taking a name only join strings.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;

import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Constants;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Music;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {
    /**
     * Fixed at class load from APP_DIRECTORY, so a later reassignment of APP_DIRECTORY does not
     * move this folder or TEMP_DIRECTORY_AUDIO.
     */
    public static final File TEMP_ONLINE_DIRECTORY;
    public static final File TEMP_DIRECTORY_AUDIO;

    /**
     * Public and not final: every getPath_* method reads it at call time, so changing it redirects
     * later path results.
     */
    public static File APP_DIRECTORY = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), MyApplication.appName);
    /**
     * Running total of bytes, increased by deleteFile and reset to zero by the constructor; it is
     * an int, so each addition is cast down from long.
     */
    private static int mDeleteFileCount = 0;

    static {
        // Static initializers run in source order, so APP_DIRECTORY is already set when these two
        // folders are derived from it.
        TEMP_ONLINE_DIRECTORY = new File(APP_DIRECTORY, ".temp_on_audio");
        // Same folder that getPath_MusicTemp returns and createAllFolderIfNotExist creates.
        TEMP_DIRECTORY_AUDIO = new File(APP_DIRECTORY, ".temp_audio");
    }

    /**
     * Copies the file at source into a new timestamped file in the saved-video folder, 2048 bytes
     * at a time, and returns the new path. A failed open, read or write is thrown to the caller.
     */
    public static String copy(String source) throws IOException {
        // getOutputPath goes through getPath_SavedVideo, which creates the app folder before the
        // output stream opens.
        String destPath = getOutputPath();

        // Opened before the try, so a missing source throws straight to the caller and no output
        // file is created.
        FileInputStream fis = new FileInputStream(source);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destPath);
            byte[] buff = new byte[2048];
            while (true) {
                int len = fis.read(buff);
                // read returns -1 at end of stream, which ends the loop through the else branch,
                // where both streams are closed before the path is returned.
                if (len > 0) {
                    fos.write(buff, 0, len);
                } else {
                    fos.close();
                    fis.close();
                    return destPath;
                }

            }


        } catch (Throwable e) {
            fis.close();
            if (fos != null) {
                fos.close();
            }
            throw e;
        }

    }

    public FileUtils() {
        mDeleteFileCount = 0;
    }

    /**
     * Each folder gets an empty .nomedia file, which by Android convention keeps the media scanner
     * from indexing its contents.
     */
    public static void createAllFolderIfNotExist() {
        createDirIfNotExistsFullPath(APP_DIRECTORY.getAbsolutePath() + "/data_music_background");
        createDirIfNotExistsFullPath(APP_DIRECTORY.getAbsolutePath() + "/image_temp");
        createDirIfNotExistsFullPath(APP_DIRECTORY.getAbsolutePath() + "/.temp_audio");
        createNewFile(APP_DIRECTORY.getAbsolutePath() + "/data_music_background", ".nomedia");
        createNewFile(APP_DIRECTORY.getAbsolutePath() + "/image_temp", ".nomedia");
        createNewFile(APP_DIRECTORY.getAbsolutePath() + "/.temp_audio", ".nomedia");
    }

    public static boolean createDirIfNotExistsFullPath(String path) {
        File mFolder = new File(path);
        // Short-circuits, so an existing folder returns true without calling mkdirs; mkdirs also
        // creates any missing parent folders.
        return mFolder.exists() || mFolder.mkdirs();
    }

    public static String createNameTime() {
        // Pads each field to a fixed width, so names produced from this sort in time order as
        // plain strings.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date mDate = new Date();
        return mSimpleDateFormat.format(mDate);
    }

    public static void createNewFile(String fileAbsolutePath, String fileName) {
        try {
            File mFile = new File(fileAbsolutePath + "/" + fileName);
            // Leaves an existing file untouched; any failure, such as a missing parent folder, is
            // silently ignored.
            mFile.createNewFile();
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are removed before their parent, and the first child that fails stops
     * the walk and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String file : children) {
                if (!deleteDir(new File(dir, file))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Returns true for null and false for a path that does not exist; for a folder, the children's
     * results are ignored and the result is the folder's own delete, which fails if any child
     * remains.
     */
    public static boolean deleteFile(File file) {
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();
                if (listFile != null && listFile.length > 0) {
                    for (File f : listFile) {
                        // Adds each entry's length to mDeleteFileCount before deleting it.
                        mDeleteFileCount = (int) (mDeleteFileCount + f.length());
                        deleteFile(f);
                    }
                }
                mDeleteFileCount = (int) (mDeleteFileCount + file.length());
                return file.delete();
            }
            mDeleteFileCount = (int) (mDeleteFileCount + file.length());
            return file.delete();
        }
        return false;
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }


    /**
     * Reads all external audio rows and keeps the title (column 0) and file path (column 2); rows
     * whose path is null are skipped.
     */
    public static List<Music> getAudioList(Context context) {
        Cursor cursor = null;
        List<Music> list = new ArrayList<>();
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "artist", "_data", "_display_name", "duration"}, null, null, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst lands after the last row, so the loop body never
                // runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Music music = new Music(cursor.getString(0), cursor.getString(2), false, false, false, false);
                    if (cursor.getString(2) != null) {
                        list.add(music);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when the temp audio folder has no entries or cannot be
     * listed.
     */
    public static List<Music> getListMusicExists() {
        String path = getPath_MusicTemp();
        File[] files = new File(path).listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        int length = files.length;
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < length; i++) {
            // Display name strips ".ogg" and the folder path from the full path:
            // ".../.temp_audio/song.ogg" becomes "/song", keeping the separator because path has
            // no trailing slash.
            arrayList.add(new Music(files[i].toString().replace(".ogg", "").replace(path, ""), files[i].toString(), false, false, true, true));
        }
        return arrayList;
    }

    private static String getOutputPath() {
        // Unique per millisecond, because the name comes from System.currentTimeMillis plus
        // Constants.VIDEO_EXTENSION.
        return getPath_SavedVideo() + "/" + "Slide_Video_" + System.currentTimeMillis() + Constants.VIDEO_EXTENSION;
    }


    /**
     * Returns whole seconds by integer division of the player's milliseconds, so 90500 ms gives
     * 90; an IOException while opening or preparing yields 0.
     */
    public static long getFileDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            FileInputStream fis = new FileInputStream(path);
            mediaPlayer.setDataSource(fis.getFD());
            // The stream can be closed once setDataSource has been given its descriptor, before
            // prepare reads the file.
            fis.close();
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            mediaPlayer.reset();
        } catch (IOException e) {
        }
        // Released on both the success and IOException paths, so each call frees its player.
        mediaPlayer.release();
        return duration / 1000;
    }


    public static String getPath_ImageTemp(String fileName) {
        return APP_DIRECTORY.getAbsolutePath() + "/image_temp/" + fileName;
    }

    /**
     * Unlike the no-argument overload, this one does not create the folder.
     */
    public static String getPath_MusicTemp(String musicName) {
        return APP_DIRECTORY.getAbsolutePath() + "/.temp_audio/" + musicName;
    }

    public static String getPath_MusicTemp() {
        String path = APP_DIRECTORY.getAbsolutePath() + "/.temp_audio";
        createDirIfNotExistsFullPath(path);
        return path;
    }

    public static String getPath_Music_Background() {
        return APP_DIRECTORY.getAbsolutePath() + "/data_music_background";
    }

    public static String getPath_SavedVideo() {
        String path = APP_DIRECTORY.getAbsolutePath() + "/";
        createDirIfNotExistsFullPath(path);
        return path;
    }

    public static String getPath_SavedVideo(String videoName) {
        return APP_DIRECTORY.getAbsolutePath() + "/" + videoName;
    }

    public static String get_PathInput_Image() {
        String path = APP_DIRECTORY.getAbsolutePath() + "/image_temp";
        createDirIfNotExistsFullPath(path);
        return path;
    }

    public static String getConcatFilePath() {
        return getMp3File() + "concat.txt";
    }

    public static String getConvertMp3Path() {
        return getMp3File() + "converted.mp3";
    }

    public static String getMergeMp3Path() {
        return getMp3File() + "merge.mp3";
    }

    /**
     * Makes sure Downloads/<appName>/MyMusic exists and returns it with a trailing slash, so the
     * three getters above only append a file name.
     */
    private static String getMp3File() {
        File downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String folderPath = downloadFolderPath.getAbsolutePath() + "/" + MyApplication.appName + "/" + "MyMusic";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folderPath + "/";
    }

    /**
     * Lists saved videos newest first, keeping only entries whose names end in lowercase ".mp4",
     * which also skips the subfolders inside the app folder.
     */
    public static List<Video> getMySlide() {
        List<Video> arrayList = new ArrayList<>();
        File[] listFiles = new File(getPath_SavedVideo()).listFiles();
        // Sorted ascending by lastModified; with zero or one entry there is nothing to order.
        if (listFiles != null && listFiles.length > 1) {
            Arrays.sort(listFiles, (file, file2) -> {
                if (file.lastModified() > file2.lastModified()) {
                    return 1;
                }
                return file.lastModified() < file2.lastModified() ? -1 : 0;
            });
        }

        if (listFiles != null) {
            // Walks backwards over the ascending sort, so the most recently modified file is added
            // first.
            for (int i = listFiles.length - 1; i >= 0; i--) {
                String path_SavedVideo = getPath_SavedVideo(listFiles[i].getName());
                if (path_SavedVideo.endsWith(".mp4")) {
                    Video pathVideoSlide = new Video();
                    pathVideoSlide.setPath(path_SavedVideo);
                    pathVideoSlide.setName(listFiles[i].getName());
                    // Prepares a MediaPlayer for each file, so the cost grows with the number of
                    // saved videos.
                    pathVideoSlide.setDuration(getFileDuration(path_SavedVideo));
                    arrayList.add(pathVideoSlide);
                }
            }
        }


        return arrayList;
    }
}
