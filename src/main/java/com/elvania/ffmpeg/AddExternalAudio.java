/*
 * Runs one audio-onto-video job as a foreground service and reports the outcome by broadcast.
 * onStartCommand shows the ongoing notification, finds the pid of the running service whose
 * process name contains "addAudio", reads the request from the intent into static fields, and
 * checks whether the video already has an audio track. startEncoding then uses the audio-track
 * check, output extension, audio extension and flag to pick one task runnable and start it on a
 * new thread. Each task gets this service and reports back through sendResult, which broadcasts
 * the status, stops the service and kills the recorded process.
 */
package com.elvania.ffmpeg;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AddExternalAudio extends Service {

    /**
     * Upper bound of the "segments" range; it is parsed as a long together with minTime, so both
     * must hold plain integer text.
     */
    public static String maxValue;

    /**
     * These static fields hold the current request: onStartCommand fills them before startEncoding
     * reads them, and a later request overwrites the earlier request's values.
     */
    public static String outputPath;
    public static String audioExtension;
    static String flag;
    public static String volumeFactor;
    public static String hasAudio;
    public static String outputExtension;
    public static String audioVolume;
    public static String minTime;
    NotificationManager notificationManager;
    Notification notification;
    /**
     * Pid of the last running-service entry whose process name contains "addAudio"; it stays 0
     * when no entry matches.
     */
    private int processId;
    String channelId = "my_channel_01";

    /**
     * Returns the path that startEncoding stored; it is null until startEncoding has run in this
     * process.
     */
    static String getProgressPath() {
        return progressPath;
    }

    /**
     * Static bridge that lets other code in this package reach the private sendResultAndStop on a
     * given service instance.
     */
    static void sendResult(AddExternalAudio addAudioToVideo, String action, String result, Context context) {
        addAudioToVideo.sendResultAndStop(action, result, context);
    }
    /**
     * Builds the hidden .temp folder path, creating the folder if needed, and returns progress.txt
     * inside it. From KitKat on it always uses the public Downloads directory. Below KitKat it
     * uses SECONDARY_STORAGE when that variable is set and has enough space.
     */
    public static String getProgressFilePath() {

        File mediaStorageDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            if (System.getenv("SECONDARY_STORAGE") != null) {
                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE")
                                + "/Video Movie Maker/.temp");

                File file = new File(System.getenv("SECONDARY_STORAGE"));

                // The threshold is 150000000 bytes, about 150 MB. A secondary volume with less
                // free space than that falls back to the Downloads directory.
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
                        // If the folder on the secondary volume cannot be created, the Downloads
                        // directory is used instead.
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

        return mediaStorageDir.getAbsolutePath() + "/progress.txt";

    }

    private static String progressPath;

    /**
     * Both branches broadcast the given action with a "status" extra, call stopSelf and then kill
     * the recorded pid. Only the "success" case also adds the static outputPath.
     */
    private void sendResultAndStop(String action, String result,
                                   Context context) {


        if (result.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("status", result);
            intent.putExtra("outputpath", outputPath);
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
     * Picks a task from four things. The first is whether hasAudio is null, meaning the video has
     * no audio track. The others are outputExtension, audioExtension and flag. Each choice starts
     * exactly one runnable on a new thread, and this method returns at once. If flag matches none
     * of "single", "multiple" or "segments" while hasAudio is non-null, no task is started.
     */
    public void startEncoding(String videoPath, String audioPath, Context context) {

        // The progress path is stored statically before any task starts, so getProgressPath has a
        // value by then.
        progressPath = getProgressFilePath();


        // null when the video has no audio track
        if (hasAudio == null) {
            if (outputExtension.equals("mp4")) {

                // audioExtension was already lowercased in onStartCommand, so "MP3" also takes
                // this branch.
                if(audioExtension.equals("mp3"))
                {
                    new Thread(new ReplaceAudioTask(this, videoPath, audioPath, context)).start();
                }
                else
                {
                    new Thread(new ReplaceAudioBitrateTask(this, videoPath, audioPath, context)).start();
                }


            } else {

                new Thread(new ReplaceAudioQualityBitrateTask(this, videoPath, audioPath, context)).start();
            }
        } else {
            if (outputExtension.equals("mp4")) {
                // The flag check ignores case, so "Single" and "SINGLE" behave the same as
                // "single".
                if (flag.equalsIgnoreCase("single")) {

                    if (outputExtension.equals("3gp")) {

                        new Thread(new ReplaceAudioQscaleTask(this, videoPath, audioPath, context)).start();

                    } else {
                        if(audioExtension.equals("mp3"))
                        {
                            new Thread(new CopyAudioTask(this, videoPath, audioPath, context)).start();
                        }
                        else
                        {
                            new Thread(new CopyAudioBitrateTask(this, videoPath, audioPath, context)).start();
                        }

                    }

                } else if (flag.equalsIgnoreCase("multiple")) {
                    //decide to set volume
                    float tempVolume;
                    tempVolume = Float.parseFloat(audioVolume);
                    // Worked example: an audioVolume of "0.25" gives a volumeFactor of "0.75". The
                    // float is widened to double, so a value like "0.3" comes out with float
                    // rounding digits.
                    volumeFactor = "" + (1.0 - tempVolume);
                    new Thread(new MixAudioTask(this, audioPath, videoPath, context)).start();

                } else if (flag.equalsIgnoreCase("segments")) {
                    long tempMinValue, tempMaxValue;
                    tempMinValue = Long.parseLong(minTime);
                    tempMaxValue = Long.parseLong(maxValue);
                    // Worked example: a minTime of "2000" and a maxValue of "7000" give a duration
                    // of "5000". A non-numeric value throws NumberFormatException.
                    long calculatedDuration = (tempMaxValue - tempMinValue);
                    String duration = "" + calculatedDuration;


                    if (!outputExtension.equals("mp4")) {

                        new Thread(new TrimConcatAudioBitrateTask(this, videoPath, audioPath, duration, context)).start();

                    } else {

                        new Thread(new TrimConcatAudioTask(this, videoPath, audioPath, duration, context)).start();

                    }

                }
            } else {

                if (flag.equalsIgnoreCase("single")) {

                    if (outputExtension.equals("3gp")) {

                        new Thread(new ReplaceAudioQscaleBitrateTask(this, videoPath, audioPath, context)).start();

                    } else {
                        new Thread(new MapAudioVideoTask(this, videoPath, audioPath, context)).start();
                    }

                } else if (flag.equalsIgnoreCase("multiple")) {
                    //decide to set volume
                    float tempVolume;
                    tempVolume = Float.parseFloat(audioVolume);
                    // Uses the same volume split as the mp4 branch, but hands the work to
                    // AddVolumeAudioTask instead.
                    volumeFactor = "" + (1.0 - tempVolume);
                    new Thread(new AddVolumeAudioTask(this, audioPath, videoPath, context)).start();

                } else if (flag.equalsIgnoreCase("segments")) {
                    long tempMinValue, tempMaxValue;
                    tempMinValue = Long.parseLong(minTime);
                    tempMaxValue = Long.parseLong(maxValue);
                    long calculatedDuration = (tempMaxValue - tempMinValue);
                    String duration = "" + calculatedDuration;

                    if (!outputExtension.equals("mp4")) {

                        new Thread(new TrimAudioConcatTask(this, videoPath, audioPath, duration, context)).start();

                    } else {

                        new Thread(new TrimAudioConcatNoBitrateTask(this, videoPath, audioPath, duration, context)).start();

                    }

                }

            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Goes foreground first, then records the pid and reads the request into static fields.
     * startEncoding runs last because it reads those fields. The intent is dereferenced without a
     * check, so a null intent throws.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        channelId = "my_channel_01";
        intent.getStringExtra("openActivityFlag");

        Intent notificationIntent = new Intent(this, MyVideoActivity.class);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a registered channel, so the channel is created
        // before the notification is built. The older branch builds the same notification without
        // a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(channelId,
                        getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("Add Audio To Video");
            builder.setContentText("Video generation in Progress...");
            builder.setTicker("Notification!");
            builder.setWhen(System.currentTimeMillis());
            // Set the intent that will fire when the user taps the notification
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(false);
            builder.setChannelId(channelId);
            builder.setSmallIcon(R.drawable.ads_btn);
            int notificationId = 2000;
            notification = builder.build();
            // Both branches post their notification under id 2000.
            startForeground(notificationId, notification);
        } else {
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("Add Audio To Video");
            builder.setContentText("Video generation in Progress...");
            builder.setTicker("Notification!");
            builder.setWhen(System.currentTimeMillis());
            // Set the intent that will fire when the user taps the notification
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(false);
            builder.setSmallIcon(R.drawable.ads_btn);
            int notificationId = 2000;
            notification = builder.build();
            startForeground(notificationId, notification);
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(1000);
        Iterator<ActivityManager.RunningServiceInfo> iterator = services.iterator();
        // Scans up to 1000 running services; if several match, the last one wins.
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();

            if (runningServiceInfo.process.contains("addAudio")) {
                processId = runningServiceInfo.pid;
            }

        }

        String videoPath = intent.getStringExtra("videoUri");

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // A missing or unreadable video throws here, and the catch sets hasAudio to "".
            // Because "" is not null, startEncoding then takes the has-audio branches.
            retriever.setDataSource(videoPath);
            // null when the video has no audio track
            hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            retriever.release();
        } catch (Exception e) {
            hasAudio = "";
        }

        String audioPath = intent.getStringExtra("audioUri");
        // The extra key is spelled "ouputPath", so a sender must use that exact key.
        outputPath = intent.getStringExtra("ouputPath");
        outputExtension = intent.getStringExtra("extension");

        // Worked example: " /x/Song.MP3 " trims to a path whose text after the last dot is "MP3",
        // which is then lowercased to "mp3". A path with no dot gives lastIndexOf of -1, so the
        // whole path is kept.
        audioExtension = audioPath.trim().substring(audioPath.trim().lastIndexOf(".") + 1);
        audioExtension = audioExtension.toLowerCase();

        flag = intent.getStringExtra("flag");

        // Only the fields for the given flag are refreshed. The others keep whatever values an
        // earlier request left.
        if (flag.equalsIgnoreCase("multiple")) {
            audioVolume = intent.getStringExtra("value");
        } else if (flag.equalsIgnoreCase("segments")) {
            minTime = intent.getStringExtra("mintime");
            maxValue = intent.getStringExtra("maxvalue");
        }

        startEncoding(videoPath, audioPath, this);

        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
