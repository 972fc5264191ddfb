/*
 * Plays a local audio file and lets the user pick a start and end second on a range seek bar. It
 * then copies the share of the file's bytes that matches that span into a temp file in the
 * background-music folder, and finishes the host activity with result code 234. onCreate inflates
 * the layout, takes a wake lock, binds the views and sets the listeners. onStart replaces the
 * MediaPlayer with a fresh one, loads it and starts playback, and onStop releases the wake lock.
 * The chosen span is kept in the static startSec and endSec: the seek bar listener writes them,
 * and the play, completion and use handlers read them.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Custom dialog that lets the user choose a part of an audio file and keep
 * it for later use.
 */
public class MusicCutDialog extends Dialog {

    FragmentActivity activity;
    TextView titleText;
    private PreferenceHelper preferences;
    private Uri sourceUri;
    private File sourceFile;
    private CrystalRangeSeekbar rangeSeekBar;
    private ImageView playPauseButton;
    private TextView useButton, cancelButton, startText, endText;
    public MediaPlayer mediaPlayer;
    /**
     * Static, so every instance shares one selection. The values stay in place from one dialog to
     * the next until the seek bar reports new ones, and they are whole seconds.
     */
    private static long startSec,endSec; // in seconds
    String title,sourcePath;
    /**
     * Track length in milliseconds. It sets the seek bar maximum, scales seconds into byte offsets
     * and fills the end label.
     */
    long durationMs;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Dialog constructor
     * @param activity   activity that will be using this dialog
     * @param title      name of the selected track
     * @param sourcePath  Uri to the track - must be a file
     * @param durationMs duration of the track, in milliseconds
     */
    public MusicCutDialog(FragmentActivity activity, String title, String sourcePath, long durationMs) {
        super(activity);

        this.activity = activity;
        // sourcePath is a plain file path. It is parsed as a Uri for the player, and setupDialog
        // turns it back into a File through its string form.
        this.sourceUri = Uri.parse(sourcePath);
        this.title=title;
        this.sourcePath=sourcePath;
        this.durationMs = durationMs;
        this.preferences = new PreferenceHelper(this.activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE));
    }

    /**
     * Returns the suffix from the last dot onward, including the dot. For example,
     * "/music/song.mp3" gives ".mp3", which becomes the temp copy's extension.
     */
    private String getExtension(String path) {
        int i = path.lastIndexOf('.');
        String extension = path.substring(i, path.length());
        return extension;
    }

    public void setupDialog() {
        titleText.setText(title);

        // onStart, which runs after onCreate, replaces this player. The listeners below read the
        // mediaPlayer field when clicked, so they act on whichever player it holds at that moment.
        mediaPlayer = new MediaPlayer();

        sourceFile = new File(sourceUri.toString());

        // File size in bytes. It is final so the Use listener can use it to scale seconds into
        // byte offsets.
        final long fileLength = sourceFile.length();

        // Truncated to whole seconds: 185,900 ms gives a seek bar maximum of 185.
        int durationSeconds = (int) (durationMs / 1000);

        rangeSeekBar.setMaxValue(durationSeconds);
        rangeSeekBar.setMinValue(0);

        rangeSeekBar.setLeft(0);
        rangeSeekBar.setRight(12);

        rangeSeekBar.apply();

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback starts from the selected start second. The helper thread polls the
                // position until it reaches endSec*1000, then pauses, seeks to one millisecond
                // before the end of the track and starts again. The track therefore completes
                // almost at once, and the completion listener restores the play icon and seeks
                // back to startSec.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo((int) startSec * 1000);
                    mediaPlayer.start();
                    playPauseButton.setImageResource(R.drawable.pause_ic);
                    // Leave playback once the selected end is reached
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (true) {
                                    // The empty branch keeps the loop polling until the end
                                    // position is reached.
                                    if (mediaPlayer.getCurrentPosition() < endSec*1000) {
                                    } else {
                                        break;
                                    }
                                }
                                mediaPlayer.pause();
                                mediaPlayer.seekTo((int) durationMs - 1);
                                mediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                } else {
                    // Only pauses, keeping the position. The next press of play seeks back to
                    // startSec anyway.
                    try {
                        mediaPlayer.pause();
                        playPauseButton.setImageResource(R.drawable.play_ic);
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop, reset and release happen in that order. After release this player cannot
                // be used again, and onStart creates a new one if the dialog is shown again.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                dismiss();
            }
        });

        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the background-music folder and recreates the folders, so only the new
                // temp file is left there.
                FileUtils.deleteDir(new File(FileUtils.getPath_Music_Background()));
                FileUtils.createAllFolderIfNotExist();
                String extension = getExtension(sourcePath);
                String pathNewFile = FileUtils.getPath_Music_Background() + "/temp" + extension;
                // Byte offsets matching the selected time span
                long bytesToSkip = scaleToByteOffset(startSec * 1000, durationMs, fileLength);
                long noOfBytes = scaleToByteOffset(endSec * 1000, durationMs, fileLength);
                // The cut is a linear slice of the file's bytes. For a 4,000,000-byte file lasting
                // 200,000 ms, a span from 30 s to 45 s gives offsets 600,000 and 900,000, so
                // 300,000 bytes are copied.
                long lastByteNo = noOfBytes - bytesToSkip;
                BufferedInputStream bufferedInputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                    bufferedInputStream.skip(bytesToSkip);
                    long bytesToWriteCounter = lastByteNo;
                    File fileNewFile = new File(pathNewFile);
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(fileNewFile));
                    // Copies exactly lastByteNo bytes, one byte at a time, through the buffered
                    // streams.
                    while ((bytesToWriteCounter--) > 0) {
                        bufferedOutputStream.write(bufferedInputStream.read());
                    }
                    bufferedInputStream.close();
                    bufferedOutputStream.close();
                    // The player is released before dismiss, and the onStop that follows releases
                    // the wake lock.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    dismiss();

                    // The temp path is recorded in OutputPaths, in the preferences and in
                    // MusicAddActivity.lastTitle, as SongAdapter.useSong does. The host then
                    // finishes with result code 234 and an intent naming VideoEditingActivity.
                    OutputPaths.tempAudioPath=pathNewFile;
                    File file=new File(pathNewFile);
                    preferences.putString("PREFS_MP3_PATH", file.getPath());
                    preferences.putString("PREFS_MP3_LINK", file.getName());
                    MusicAddActivity.lastTitle=file.getName();

                    Intent currIntent = new Intent(activity, VideoEditingActivity.class);
                    activity.setResult(234,currIntent);
                    activity.finish();
                } catch (FileNotFoundException e) {
                    Toast.makeText(activity, ",,,,,..e.getMessage(),," + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (IOException e) {
                    Toast.makeText(activity, ",,,,2222,..e.getMessage(),," + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // The end label shows the full track length until the seek bar first reports a final
        // value.
        endText.setText(formatTime(durationMs));

        rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The casts assume the seek bar reports Long values. Playback and the cut both
                // read these statics.
                MusicCutDialog.startSec=(Long) minValue;
                MusicCutDialog.endSec=(Long) maxValue;
            }
        });
        rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // Runs when a thumb is released. The labels update, the player seeks to the new
                // start, and a playing preview is paused, so the user presses play to hear the new
                // span.
                MusicCutDialog.this.startText.setText(MusicCutDialog.this.formatTime(minValue.intValue() * 1000));
                MusicCutDialog.this.endText.setText(MusicCutDialog.this.formatTime(maxValue.intValue() * 1000));
                MusicCutDialog.this.mediaPlayer.seekTo(minValue.intValue() * 1000);

                if (MusicCutDialog.this.mediaPlayer.isPlaying()) {
                    MusicCutDialog.this.mediaPlayer.pause();
                    MusicCutDialog.this.playPauseButton.setImageResource(R.drawable.play_ic);
                }
            }
        });
    }

    /**
     * Takes the same share of noOfBytes as ms is of duration, using integer math; multiplying
     * first keeps precision. For example, 30,000 ms of 200,000 ms over 4,000,000 bytes gives
     * 600,000. A duration of 0 throws ArithmeticException.
     */
    long scaleToByteOffset(long ms, long duration, long noOfBytes) {
        return (ms * noOfBytes) / duration;
    }

    /**
     * Formats the time as mm:ss with two-digit padding and never rolls minutes into hours, so
     * 3,725,000 ms gives "62:05". Zero returns "00:00" directly.
     */
    public String formatTime(long millis) {
        if (millis == 0) {
            return "00:00";
        }
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String secondsStr = seconds + "";
        String minutesStr = minutes + "";

        if(minutes < 10)
            minutesStr = "0" + minutesStr;

        if(seconds < 10)
            secondsStr = "0" + secondsStr;

        return minutesStr + ":" + secondsStr;
    }

    /**
     * Retrieve views from the inflated dialog layout and attach them to the relevant objects.
     */
    public void bindViews() {

        // These view IDs must exist in music_cut_dialog, which onCreate sets as the content view
        // before calling this method.
        titleText = (TextView) this.findViewById(R.id.text_title);
        useButton = (TextView) this.findViewById(R.id.use_music);
        rangeSeekBar = (CrystalRangeSeekbar) this.findViewById(R.id.rangeSeekbar);
        playPauseButton = (ImageView) this.findViewById(R.id.imageViewPlayPause);
        startText = (TextView) this.findViewById(R.id.textViewStart);
        endText = (TextView) this.findViewById(R.id.textViewEnd);
        cancelButton = (TextView) this.findViewById(R.id.cancel);
    }

    // Inflate the view and retrieve references to its elements
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_cut_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog does not close on back or outside touches. It closes only through Cancel,
        // Use, or the dismiss posted after a load failure.
        setCancelable(false);

        // Set up wake lock
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the lock stays held until onStop releases it.
        mWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "MyWakeLock");
        mWakeLock.acquire();

        // Look up the views of the dialog layout
        bindViews();

        // Set up the seek bar, playback and button listeners
        setupDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop released the wake lock if this dialog was shown before.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // The earlier player is released before being replaced; a playing one is paused first.
        if (this.mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
        }

        // A new player is created on every start. Its completion listener restores the play icon
        // and rewinds to startSec, so the next press replays the selection.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                playPauseButton.setImageResource(R.drawable.play_ic);
                mediaPlayer.seekTo((int) MusicCutDialog.this.startSec * 1000);
            }
        });

        try {
            // The file loads through the activity's context using the Uri built from sourcePath.
            // prepare blocks until the file is ready, and playback begins at position 0, not at
            // startSec.
            mediaPlayer.setDataSource(activity, sourceUri);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
            // The song cannot be played, so the dialog closes as soon as it is shown.
            Toast.makeText(activity, "This song cannot be played", Toast.LENGTH_SHORT).show();
            mediaPlayer.release();
            // The dismiss is posted to the view's message queue, so it runs after onStart has
            // returned.
            cancelButton.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }

    }

    /**
     * Every close (Cancel, Use, or the list pausing) ends here, so the wake lock is released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
