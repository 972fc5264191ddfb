/*
 * Cuts a clip from an audio file for preview in a separate service. onStartCommand records the pid
 * of the running service whose process name contains "cutAudio". It turns the millisecond start
 * and end extras into an HH:MM:SS start and length, derives the audio extension, and builds a
 * temporary output path in a .temp folder. startCutting then runs CutSongPreviewTask on a new
 * thread with this service, that path and the video URI. The task reports back through sendResult,
 * which broadcasts the result, stops the service and kills the recorded process.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CutSongForPreview extends Service {

    /**
     * These fields are set in onStartCommand and kept on the service instance that
     * CutSongPreviewTask receives.
     */
    String audioUri, startTime, endTime, audioExtension;
    Context context;

    public String outputPath;
    /**
     * Stays 0 when no running service's process name contains "cutAudio".
     */
    private int processId;

    /**
     * Static bridges that let package code reach private members: one for the result broadcast and
     * one for the stored pid.
     */
    static void sendResult(CutSongForPreview cutSongForPreview, String action, String result, Context context, String outPath){
        cutSongForPreview.sendResultAndStop(action, result, context, outPath);
    }

    static int getProcessId(CutSongForPreview cutSongForPreview){
        return cutSongForPreview.processId;
    }



    /**
     * Splits milliseconds into hours, minutes and seconds. Worked example: 3723000 gives 1 hour
     * and 62 minutes; 62 minus 60 leaves 2 minutes, and 3723 minus 3720 leaves 3 seconds, so the
     * result is "01:02:03". Sub-second parts are dropped.
     */
    public static String formatDuration(long durationMs) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMs),
                TimeUnit.MILLISECONDS.toMinutes(durationMs) -
                        TimeUnit.HOURS.toMinutes(
                                TimeUnit.MILLISECONDS.toHours(durationMs)),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                        TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(durationMs)));
    }

    /**
     * Unlike AddExternalAudio, the output path on success is whatever the caller passes in, not a
     * field.
     */
    private void sendResultAndStop(String action, String result,
                                   Context context, String outPath) {
        if (result.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", result);
            intent.putExtra("outputpath",outPath);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processId);

        } else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", result);
            context.sendBroadcast(intent);
            stopSelf();
            android.os.Process.killProcess(processId);
        }
    }

    /**
     * Uses the same folder choice as AddExternalAudio: Downloads from KitKat on, and below KitKat
     * SECONDARY_STORAGE unless it has under 150000000 bytes free or cannot be created.
     */
    public String getTempOutputPath() {
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE")
                                + "/Video Movie Maker/.temp");

                File file = new File(System.getenv("SECONDARY_STORAGE"));

                if (file.getFreeSpace() < 150000000) {
                    mediaStorageDir = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath() + "/Video Movie Maker/.temp");

                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else {
                    if (!mediaStorageDir.exists()) {
                        if (!mediaStorageDir.mkdirs()) {
                            mediaStorageDir = new File(Environment
                                    .getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS)
                                    .getAbsolutePath() + "/Video Movie Maker/.temp");

                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.mkdirs();
                            }
                        }
                    }
                }
            } else {
                mediaStorageDir = new File(Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + "/Video Movie Maker/.temp");

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        } else {
            mediaStorageDir = new File(Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath() + "/Video Movie Maker/.temp");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }

        // The file name is fixed, so each preview cut reuses the same temp file for a given
        // extension. audioExtension must already be set, or the name ends in "null".
        return (mediaStorageDir.getAbsolutePath()
                + "/AdToV1." + audioExtension);


    }

    /**
     * Returns at once; the task reports completion through sendResult.
     */
    void startCutting(String outPath, String videoUri) {

        new Thread(new CutSongPreviewTask(this, outPath, videoUri)).start();
    }





    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;



        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();
        while(iterator.hasNext()) {ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();

            if(runningServiceInfo.process.contains("cutAudio")){
                processId = runningServiceInfo.pid;
            }
        }


        String videoUri = intent.getStringExtra("videoUri");
        audioUri = intent.getStringExtra("audioUri");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");

        // Worked example: a startTime of "5000" and an endTime of "20000" become "00:00:05" and a
        // length of "00:00:15". endTime is rewritten as the span, not the end point.
        long startMs = Long.parseLong(startTime);
        long endMs = Long.parseLong(endTime);
        startTime = CutSongForPreview.formatDuration(startMs);
        endTime = CutSongForPreview.formatDuration(endMs - startMs);

        // Unlike AddExternalAudio, the extension keeps its original case, so "Song.MP3" yields
        // "MP3" in the temp file name.
        audioExtension = audioUri.trim().substring(audioUri.trim().lastIndexOf(".") + 1, audioUri.trim().length());


        // The caller's outputPath is only stored here. The cut is written to the temp path
        // instead.
        outputPath = intent.getStringExtra("outputPath");
        String tempPath = getTempOutputPath();


        startCutting(tempPath,videoUri);


        // START_NOT_STICKY means the service is not recreated with a null intent after the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
