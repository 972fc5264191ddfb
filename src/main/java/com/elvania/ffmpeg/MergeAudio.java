/*
 * Runs as a foreground service that repeats one audio file until it covers a video's length. It
 * reads both durations with MediaMetadataRetriever, writes an FFmpeg concat list that names the
 * audio once per copy, and starts ConcatAudioTask on a new thread. onStartCommand takes the video,
 * audio and output paths from the Intent extras and calls mergeAudioAndVideo at once.
 * broadcastStatus sends the status broadcast, stops the service and kills the process whose pid
 * onStartCommand looked up.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tellanex.videocutter.ringtonmaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MergeAudio extends Service {
    /**
     * Number of audio copies the repeat loop in mergeAudioAndVideo has added to fileList; it
     * starts at 0 and nothing resets it.
     */
    int segmentCount = 0;
    private Context context;
    /**
     * Concat list text, built line by line; each writeTextFile call rewrites the whole file with
     * this full text.
     */
    public String fileList = "";
    /**
     * Comes from the "outputPath" extra; only the success broadcast carries it, under
     * "outputpath".
     */
    public String outputPath ;
    /**
     * Sum in milliseconds of the audio lengths counted for the list entries, passed to startMerge.
     */
    long totalDuration;
    private String audioUri;
    private String videoUri;
    /**
     * Pid of a running process whose name contains "mergeAudio", set in onStartCommand and killed
     * after the status broadcast; it stays 0 if nothing matches.
     */
    private int pid;

    /**
     * Creates the high-importance channel for the foreground notification, with private
     * lock-screen visibility, and returns its id. Every step is guarded for API 26 (O) and up,
     * where NotificationChannel exists.
     */
    private String createNotificationChannel(NotificationManager notificationManager) {

        String channelId = "my_service_channelid";
        String channelName = "CutSongForPreview";

        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return channelId;
    }


    /**
     * Picks the folder for the concat list, creates it when missing, and returns the path of
     * textFile.txt inside it. Before KitKat it prefers SECONDARY_STORAGE. It falls back to the
     * public Downloads folder when that volume has under 150,000,000 bytes free or the folder
     * can't be made. On KitKat and later it uses Downloads/Video Movie Maker/.temp.
     */
    public static String getTextFilePath() {
        File tempDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                String path = System.getenv("SECONDARY_STORAGE");
                tempDir = new File(System.getenv("SECONDARY_STORAGE") + "/Video Movie Maker/.temp");
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                long free = file.getFreeSpace();
                if (free < 150000000) {

                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                    tempDir = new File(path + "/Video Movie Maker/.temp");
                    if (!tempDir.exists()) tempDir.mkdirs();

                }
                else {
                    if (!tempDir.exists()) {
                        boolean go = tempDir.mkdirs();
                        if (!go) {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                            tempDir = new File(path + "/Video Movie Maker/.temp");
                            if (!tempDir.exists()) tempDir.mkdirs();
                        }
                    }
                }
            } else {
                String deviceDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                tempDir = new File(deviceDownloads + "/Video Movie Maker/.temp");
                if (!tempDir.exists()) tempDir.mkdirs();
            }
        } else {
            String deviceDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

            tempDir = new File(deviceDownloads + "/Video Movie Maker/.temp");
            if (!tempDir.exists()) tempDir.mkdirs();
        }

        return tempDir.getAbsolutePath() + "/textFile.txt";
    }

    /**
     * Asks the media scanner to index one path; any exception is dropped without output, unlike
     * scanFile, which prints it.
     */
    private static void scanMediaFile(String path, Context context) {
        try {
            NoOpScanCompletedListener listener = new NoOpScanCompletedListener();
            MediaScannerConnection.scanFile(context, new String[]{path}, null, listener);
        } catch (Exception e) {

        }
    }

    private static void scanFile(Context context, File file) {
        try {
            String filePath = file.getAbsolutePath();
            NoOpScanCompletedListener listener = new NoOpScanCompletedListener();
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry in the package that forwards to the instance's private sendStatusBroadcast.
     */
    static void broadcastStatus(MergeAudio mergeAudio, String action,
                                String status, Context context) {
        mergeAudio.sendStatusBroadcast(action, status, context);
    }

    /**
     * Broadcasts the status on the given action, and only "success" adds the output path. In both
     * cases it then stops the service and kills the process with pid, so no code after this call
     * in that process can be counted on to run. status must be non-null because equals is called
     * on it.
     */
    private void sendStatusBroadcast(String action, String status, Context context) {
        if (status.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            intent.putExtra("outputpath", outputPath);
            context.sendBroadcast(intent);
            this.stopSelf();
            android.os.Process.killProcess(pid);

        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            this.stopSelf();
            android.os.Process.killProcess(pid);

        }
    }

    /**
     * Hands the work to ConcatAudioTask on a new thread with this service and the context, so the
     * caller returns at once.
     */
    public void startMerge(Context context, long duration) {
        new Thread(new ConcatAudioTask(this, context)).start();
    }

    /**
     * Works out how many times the audio must repeat to reach the video's length, writes that many
     * list entries and starts the merge. Durations are whole seconds from integer division of the
     * millisecond metadata, so 25,400 ms becomes 25 s. A video whose length can't be read counts
     * as 0 s, which sends it to the single-copy branch.
     */
    public void mergeAudioAndVideo(String videoPath, String audioPath,
                                   Context context) {
        long videoDuration, audioDuration, audioDurationMs;

        try {
            MediaMetadataRetriever mediaMetadataVideoRetriever = new MediaMetadataRetriever();
            mediaMetadataVideoRetriever.setDataSource(videoPath);
            String time = mediaMetadataVideoRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Long.parseLong throws on a missing (null) duration, which lands in the catch below
            // with videoDuration 0.
            videoDuration = Long.parseLong(time);
            try {
                videoDuration = videoDuration / 1000;
                mediaMetadataVideoRetriever.release();
            } catch (Exception e) {
            }
            audioDurationMs = 0;
        } catch (Exception e) {
            e.printStackTrace();
            videoDuration = 0;
            audioDurationMs = 0;
            // Video duration unknown: the audio durations are read here too, and an audio file
            // that cannot be read leaves 0
            try {
                MediaMetadataRetriever mediaMetadataAudioRetriever = new MediaMetadataRetriever();
                mediaMetadataAudioRetriever.setDataSource(audioPath);
                long max = Long.parseLong(mediaMetadataAudioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                try {
                    mediaMetadataAudioRetriever.release();
                } catch (Exception e1) {
                }
                MediaMetadataRetriever audioDurationRetriever = new MediaMetadataRetriever();
                audioDurationRetriever.setDataSource(audioPath);
                audioDurationMs = Long.parseLong(audioDurationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    audioDurationRetriever.release();
                } catch (Exception e1) {
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Audio length in whole seconds. If it cannot be read it becomes 0, and the catch tries
        // the duration once more.
        try {
            MediaMetadataRetriever mediaMetadataAudioRetriever = new MediaMetadataRetriever();
            mediaMetadataAudioRetriever.setDataSource(audioPath);
            String time2 = mediaMetadataAudioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long max = Long.parseLong(time2);
            try {
                audioDuration = max/1000;
                mediaMetadataAudioRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
                MediaMetadataRetriever audioDurationRetriever = new MediaMetadataRetriever();
                audioDurationRetriever.setDataSource(audioPath);
                audioDurationMs = Long.parseLong(audioDurationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                audioDurationRetriever.release();
                audioDuration = max;
            }
        } catch (Exception e) {
            e.printStackTrace();
            audioDuration = 0;
            try {
                MediaMetadataRetriever audioDurationRetriever = new MediaMetadataRetriever();
                audioDurationRetriever.setDataSource(audioPath);
                audioDurationMs = Long.parseLong(audioDurationRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    audioDurationRetriever.release();
                } catch (Exception e1) {
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // Audio under 1000 ms gives 0 s; forcing 1 keeps segmentCount * audioDuration growing so the
        // loop below ends.
        if (audioDuration == 0) {
            audioDuration = 1;
        }

        // Audio duration in milliseconds, added to the total for each appended copy
        try {
            MediaMetadataRetriever mediaMetadataAudioRetriever = new MediaMetadataRetriever();
            mediaMetadataAudioRetriever.setDataSource(audioPath);
            String time2 = mediaMetadataAudioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            audioDurationMs = Long.parseLong(time2);
            mediaMetadataAudioRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: for a 25 s video and 10 s audio, 0, 10 and 20 are each below 25, so three
        // entries are added and 30 ends the loop. The else branch below then appends one more, for
        // four entries and a totalDuration of four audio lengths.
        if (audioDuration < videoDuration) {
            while (segmentCount * audioDuration < videoDuration) {


                segmentCount++;
                // The path sits inside single quotes, and the list writes each single quote in it
                // as '\'' (close, escaped quote, reopen).
                fileList += "file '" + audioPath.replace("'", "'\\''") + "'" + '\n';
                totalDuration = totalDuration + audioDurationMs;

                if (fileList != null) {
                    // The list file is rewritten after every entry, not only once after the loop.
                    writeTextFile(fileList);
                }

            }
        }

        // This branch covers audio at least as long as the video, or a video length that can't be
        // read, and the list gets one entry. First the list file and then the audio file, twice,
        // go to the media scanner, with errors ignored.
        if (audioDuration >= videoDuration) {

            try {
                File listFile = new File(getConcatListPath());
                scanFile(context, listFile);
            }catch (Exception e){}

            for (int i = 0; i < 2; i++) {
                try {
                    scanMediaFile(audioPath, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            fileList += "file '" + audioPath.replace("'", "'\\''") + "'" + '\n';
            writeTextFile(fileList);
            startMerge(context, totalDuration);
        } else {
            try {
                MediaMetadataRetriever mediaMetadataAudioRetriever = new MediaMetadataRetriever();
                mediaMetadataAudioRetriever.setDataSource(audioPath);
                String time2 = mediaMetadataAudioRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long max = Long.parseLong(time2);
                totalDuration = totalDuration + max;
                mediaMetadataAudioRetriever.release();
            } catch (Exception e) {
            }
            fileList += "file '" + audioPath.replace("'", "'\\''") + "'" + '\n';
            writeTextFile(fileList);
            startMerge(context, totalDuration);
        }

    }

    public String getConcatListPath() {
        return getTextFilePath();
    }

    /**
     * Replaces the list file's content, since FileOutputStream opens it for overwrite. The text is
     * encoded with the platform default charset, write errors are swallowed, and finally closes
     * the stream.
     */
    public void writeTextFile(String text) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(getConcatListPath());
            fileOutputStream = new FileOutputStream(file);

            file.createNewFile();

            fileOutputStream.write(text.getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {

        } finally {

            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binding throws, so the service can only be driven by start Intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Posts an ongoing notification and calls startForeground with id 101, keeping the service in
     * the foreground. Before O the builder gets an empty channel id, since channels don't exist
     * there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager  = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(notificationManager);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setOngoing(true);

        builder.setSmallIcon(R.drawable.ads_btn);
        builder.setPriority(1);
        builder.setCategory("service");

        Notification notification = builder.build();

        startForeground(101, notification);
    }

    /**
     * Reads the three path extras, so intent must be non-null. It scans up to 1000 running
     * services for a process name containing "mergeAudio", and the last match sets pid. Then it
     * runs mergeAudioAndVideo on the calling thread. START_NOT_STICKY tells the system not to
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        outputPath = intent.getStringExtra("outputPath");

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(1000);
        for (int i = 0; i < rs.size(); i++) {
            ActivityManager.RunningServiceInfo rsi = rs.get(i);
            if (rsi.process.contains("mergeAudio")) {
                pid = rs.get(i).pid;
            }
        }
        mergeAudioAndVideo(videoUri, audioUri,this);

        return Service.START_NOT_STICKY;
    }
}
