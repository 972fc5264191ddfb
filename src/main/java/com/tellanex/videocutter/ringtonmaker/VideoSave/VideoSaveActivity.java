/*
 * Runs the slideshow save screen: a worker thread turns the image list from the launching intent
 * into an MP4 through EncodeAndMuxTest, and its progress and completion callbacks are pushed to
 * the UI thread. A finished render is merged with the chosen audio through the presenter;
 * onRenderSuccess, onRenderFailed and an empty audio path all lead to finishOrProceed, which
 * starts SaveVideoTask at once if PREFS_PURCHASED is set and otherwise after a nine-second
 * countdown. On success that task copies the video, has it indexed and opens the player; after a
 * failed render it starts the AddExternalAudio service and reads its progress file instead. The
 * flags exitPending, finishing, saveStarted and destroyed order these steps and keep the save from
 * running twice, while a wake lock keeps the screen on until onDestroy.
 */
package com.tellanex.videocutter.ringtonmaker.VideoSave;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.ffmpeg.AddAudioVideoPrefs;
import com.elvania.ffmpeg.AddExternalAudio;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.BaseActivity;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ProgressRender;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.EncodeAndMuxTest;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.SetTypeFace;
import com.tellanex.videocutter.ringtonmaker.VideoPlaying.PlayVideoActivity;
import com.admanager.ads.config.AdConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoSaveActivity extends BaseActivity implements VideoSaveView, ProgressRender {

    private String videoPath;
    private String audioPath;

    private EncodeAndMuxTest encoder;

    private Thread encodeThread;
    private int effectId;

    /**
     * Set once rendering has ended and the save is queued; from then on the cancel controls start
     * the save instead of asking to cancel.
     */
    private boolean exitPending;
    /**
     * Set when the user confirms cancel, so a later finishOrProceed closes the screen instead of
     * saving.
     */
    private boolean finishing;
    /**
     * Set in onDestroy so that a late renderCompleted from the encoding work is dropped.
     */
    private boolean destroyed;
    /**
     * Guards startSaveTask so SaveVideoTask runs at most once per activity.
     */
    private boolean saveStarted;

    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Written by the render callbacks and by SaveVideoTask's constructor; SaveVideoTask reads it
     * to choose between copying the render and starting the external audio service.
     */
    public boolean renderFailed = false;

    /**
     * Seconds each image is shown; overwritten from the launching intent, where a missing extra
     * gives 0.
     */
    private int secondsPerImage = 2;
    /**
     * Countdown subscription from startCountdown; disposed when the save starts.
     */
    private Disposable timerSubscription;

    protected PowerManager.WakeLock wakeLock;

    TextView progressText;
    LinearLayout cancelLayout;

    public AddAudioVideoPrefs ffmpegService;
    VideoSavePresenter presenter;

    androidx.appcompat.app.AlertDialog loadingDialog;

    FrameLayout adPlaceholder;


    private FrameLayout bigAdContainer;
    private Dialog cancelDialog;

    private NativeAdLayout nativeAdContainer;
    private UnifiedNativeAd nativeAd;
    private Space spacer;


    @Override
    public int getLayout() {
        return R.layout.activity_video_save;
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdConfig.adsEnabled = true;
        bindViews();
        initViews();
        startPreviewEncode();
        acquireWakeLock();
        // Singleton that startAudioService later uses to set its success flag before starting the
        // service.
        ffmpegService = AddAudioVideoPrefs.getInstance(VideoSaveActivity.this);
    }

    public void bindViews() {
        bigAdContainer = (FrameLayout) findViewById(R.id.lytTempBig);
        spacer = (Space) findViewById(R.id.space);
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
        // Spacer height is a seventh of SplashActivity.screenHeight with integer division, so 1920
        // gives 274.
        layoutParams.height = SplashActivity.screenHeight / 7;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(layoutParams);
        // bigAdContainer is shown first as the ad area; loadNativeAd swaps it for adPlaceholder
        // when an ad arrives and restores it when loading fails.
        if (MainActivity.canShowAds(this)) {
            bigAdContainer.setVisibility(View.VISIBLE);
            loadNativeAd();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the lock taken in acquireWakeLock; that acquire has no timeout, so the screen
        // stays on until this point.
        wakeLock.release();
        destroyed = true;
        // encoder is assigned before the worker thread starts, so an early close cancels it too.
        if (encoder != null) {
            encoder.setCancelRender(true);
        }
        // The last loaded native ad is released with the screen.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // progressReceiver is only registered in startAudioService; the null check and the
        // swallowed exception cover screens that never got that far.
        try {
            if (progressReceiver != null)
                unregisterReceiver(progressReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets destroyed and the encoder's cancel request whenever the screen resumes.
        destroyed = false;
        if (encoder != null) {
            encoder.setCancelRender(false);
        }
    }

    private void startPreviewEncode() {
        Intent intent = getIntent();
        // EXTRA_LIST_IMAGE_PATH must be present, because its size is read straight afterwards.
        imagePaths = intent.getStringArrayListExtra("EXTRA_LIST_IMAGE_PATH");
        audioPath = intent.getStringExtra("EXTRA_AUDIO_PATH");
        // A missing EXTRA_DURATION_FRAMES gives 0 and replaces the field's default of 2.
        secondsPerImage = intent.getIntExtra("EXTRA_DURATION_FRAMES", 0);
        effectId = intent.getIntExtra("EXTRA_EFFECT_ID", 0);

        final int imageCount = imagePaths.size();
        // Total length in milliseconds: 2 seconds for each of 5 images gives 2 × 5 × 1000 = 10000.
        presenter.setDurationMs(secondsPerImage * imageCount * 1000);

        // The encoder is created here, so onDestroy can always cancel it, and run entirely on this
        // thread; its results return through the ProgressRender and VideoSaveView callbacks on
        // this activity.
        encoder = new EncodeAndMuxTest(VideoSaveActivity.this, VideoSaveActivity.this);
        encodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encoder.setListImagePath(imagePaths);
                encoder.setEffectId(effectId);
                encoder.setOutputName("SlideShow_preview");
                // The second argument is the total length in seconds, 10 for the example above.
                encoder.encodeVideoToMp4(imageCount, (secondsPerImage * imageCount));
            }
        });

        encodeThread.start();
    }

    private void initViews() {
        try {
            // Font failures are printed and ignored, so the views below are still bound.
            SetTypeFace.setFontNB(VideoSaveActivity.this,VideoSaveActivity.this, R.id.txt_hdr,R.id.txt_cancel,R.id.txt_progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressText = (TextView) findViewById(R.id.txt_progress);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancle);
        // The cancel row, the back arrow and the cancel text all end in requestCancel; the text
        // goes through onCancelClicked.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancel();
            }
        });

        ImageView img_back = (ImageView) findViewById(R.id.ic_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCancel();
            }
        });

        View txt_cancel = findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });

        progressText.setText("Loading...");
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while encoding runs; acquire is called
        // without a timeout.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire(); // Lock the device to stay awake
    }


    public void onCancelClicked(View view) {
        // Only txt_cancel is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.txt_cancel:
                requestCancel();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it takes the same confirm-or-save choice as the cancel
        // controls.
        requestCancel();
    }

    public void requestCancel() {
        // Before rendering ends, a confirmation dialog is shown; afterwards the save starts at
        // once and skips any remaining countdown.
        if (!exitPending) {
            cancelDialog = Glob.deleteDialog(this, "Cancel", "Are you sure you want to cancel rendering?");
            cancelDialog.setCancelable(false);

            // Installed as Glob.deleteHandler: a message with what 1 confirms the cancel, and what
            // 2 only dismisses the dialog.
            Glob.deleteHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {

                    if (msg.what == 1) {

                        msg.what = 0;

                        try {
                            // finishing is set before cancelRender, so any finishOrProceed reached
                            // afterwards closes the screen rather than saving.
                            finishing = true;
                            presenter.cancelRender();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }

                    } else if (msg.what == 2) {

                        msg.what = 0;

                        if (cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }
                    }

                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });

            cancelDialog.show();
        } else {
            startSaveTask(renderFailed);
        }
    }

    @Override
    public void renderCompleted(final String videoPath) {

        // A result that arrives after onDestroy is dropped.
        if (destroyed)
            return;


        this.videoPath = videoPath;
        // Clears the failure flag that onRenderFailed sets.
        prefs.putBoolean("PREFS_RENDER_FAILED", false);

        // The callback may arrive off the main thread, so the UI work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRenderFinished(videoPath);
            }
        });

    }

    public void onRenderFinished(String videoPath) {

        // The loading dialog may never have been created, and it is closed only if it is showing.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

        // With no audio chosen, the render goes straight to finishOrProceed; otherwise it is
        // merged first.
        if (audioPath != null && !audioPath.equals("")) {

            // An mp3 track is merged after a 2000 ms delay on a main-thread Handler; any other
            // format is merged at once.
            if (audioPath.endsWith(".mp3")) {
                final String finalVideoPath = videoPath;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mergeWithAudio(finalVideoPath);
                    }
                }, 2000);
            } else {
                presenter.mergeAudio(videoPath, audioPath);
            }
        } else {
            finishOrProceed(renderFailed);
        }
    }

    /**
     * Moves a successful render to its final copy off the main thread, then on the main thread
     * either opens the player or, for a failed render, starts the external audio service.
     */
    class SaveVideoTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set only when the copy succeeds; it stays null on a failed render or an IOException.
         */
        private String copiedPath;

        SaveVideoTask(boolean renderFailed) {
            // Writes the activity's field, not a task field, so doInBackground and onPostExecute
            // read the same value.
            VideoSaveActivity.this.renderFailed = renderFailed;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                if (!renderFailed && videoPath != null) {


                    // FileUtils.copy returns the copy's path; the broadcast asks the media scanner
                    // to index it, and then the original render is deleted.
                    copiedPath = FileUtils.copy(videoPath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(copiedPath))));
                    File f = new File(videoPath);
                    if (f.exists()) {
                        f.delete();
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Set on both branches, before the result is checked.
            OutputPaths.tempAudioPath = FileUtils.getPath_Music_Background() + "/temp.mp3";

            if (!renderFailed) {
                // If the copy did not produce a file, no screen is opened and this activity stays.
                if (copiedPath != null && new File(copiedPath).exists()) {
                    Toast.makeText(VideoSaveActivity.this, R.string.save_alert, Toast.LENGTH_SHORT).show();
                    // The copy's path is shared through SplashActivity.videoPath and also passed
                    // as the filepath extra, with Rating set to true.
                    SplashActivity.videoPath = copiedPath;
                    Intent intent = new Intent(VideoSaveActivity.this, PlayVideoActivity.class);
                    intent.putExtra("filepath", copiedPath);
                    intent.putExtra("Rating", true);
                    startActivity(intent);
                    finish();
                }
            } else {
                    // A failed render falls back to the external audio service.
                    startAudioService();
            }
        }
    }



    /**
     * Opening a PrintWriter on the progress file truncates it, so this empties the file; any error
     * is ignored.
     */
    public void clearLogFile(){
        try{
            File f = new File(AddExternalAudio.getProgressFilePath());
            PrintWriter pw = new PrintWriter(f);
            pw.print("");
            pw.close();

        }catch(Exception e){
        }

    }



    /**
     * Video length in milliseconds, used as the denominator in getProgressPercent; set in
     * startAudioService.
     */
    public int durationMs;

    /**
     * Returns a new path named VID_ plus the current milliseconds plus .mp4, inside a folder named
     * after the app. Below API 19 it prefers the SECONDARY_STORAGE volume and falls back to the
     * public Downloads folder; from API 19 it always uses Downloads.
     */
    public String createOutputPath() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        File file;
        if (currentapiVersion < 19) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                file = new File(System.getenv("SECONDARY_STORAGE") + "/" + getString(R.string.app_name));
                File secondaryStorage = new File(System.getenv("SECONDARY_STORAGE"));
                long secondaryStorageSpace = secondaryStorage.getFreeSpace();
                //Check for 150MB
                if (secondaryStorageSpace < 150000000) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // When the secondary folder cannot be created, Downloads is used instead.
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.app_name));
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                    }
                }
            } else {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.app_name));

                if (!file.exists()) {
                    file.mkdirs();
                }
            }

        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        // The extension is always .mp4, whatever outputExtension holds.
        String out = file.getAbsolutePath() + "/VID_" + System.currentTimeMillis() + ".mp4";

        return out;
    }


    public void mergeWithAudio(String finalVideoPath) {
        presenter.mergeAudio(finalVideoPath, audioPath);
    }

    /**
     * Text of the last out_time_ms value read from the progress file; it starts as "0" and is
     * reset in startAudioService.
     */
    public String progressValue = "0";

    /**
     * Above 97 the percent is replaced by the loading_mp3 text, so 97 shows "97%" and 98 shows
     * that text.
     */
    public void updateProgress(int percent) {
        progressText.setText(percent + "%");
        if (percent > 97)
            progressText.setText(R.string.loading_mp3);
    }

    /**
     * Runs once; later calls from the countdown, the cancel controls or the render callbacks are
     * ignored once saveStarted is set.
     */
    public void startSaveTask(boolean isFailed) {
        if (!saveStarted) {
            prefs.putBoolean("PREFS_FINISH_EDIT", true);
            // The countdown is disposed so that it stops ticking once the save is under way.
            if (timerSubscription != null)
                timerSubscription.dispose();
            saveStarted = true;
            new SaveVideoTask(isFailed).execute();
        }
    }

    @Override
    public void attachView() {
        presenter.attachView(VideoSaveActivity.this);
    }

    /**
     * ProgressRender callback; it may arrive off the main thread, so the text update is posted
     * with runOnUiThread.
     */
    @Override
    public void progress(final int percent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress(percent);
            }
        });
    }

    @Override
    public void detachPresenter() {
        presenter.detachView();
    }

    /**
     * If the user already confirmed cancel, the screen closes. Otherwise exitPending is set, and
     * the save starts at once for purchasers or after the countdown for everyone else.
     */
    private void finishOrProceed(boolean isRenderFailed) {
        if (!finishing) {
            exitPending = true;
            if (!prefs.getBoolean("PREFS_PURCHASED")) {
                startCountdown();
            } else {
                startSaveTask(isRenderFailed);
            }
        } else {
            finish();
        }
    }

    /**
     * interval emits 0 after the first second, so the value 8 arrives after nine seconds and
     * starts the save; the subscription keeps ticking until startSaveTask disposes it.
     */
    private void startCountdown() {
        timerSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long elapsedSeconds) {
                        if (elapsedSeconds == 8) {
                            startSaveTask(renderFailed);
                        }
                    }
                });
    }

    /**
     * Returns the stored progressValue text; the argument is not read.
     */
    public String getProgressValue(String path) {
        return progressValue;
    }

    /**
     * Three passes look up running services whose process name contains cutAudio, mergeAudio and
     * addAudio, each asking for at most 1000 services.
     */
    private void killEncodingServices(){
        // Kills the running ffmpeg service processes.
        List<ActivityManager.RunningServiceInfo> runningServices = new ArrayList<ActivityManager.RunningServiceInfo>();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        runningServices = manager.getRunningServices(1000);
        // When several services match, the last one's pid is kept; with no match the field keeps
        // its earlier value, which is 0 before any match.
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("cutAudio")) {
                cutAudioPid = runningServices.get(i).pid;
            }
        }
        android.os.Process.killProcess(cutAudioPid);


        runningServices = new ArrayList<ActivityManager.RunningServiceInfo>();
        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("mergeAudio")) {
                mergeAudioPid = runningServices.get(i).pid;
            }
        }
        android.os.Process.killProcess(mergeAudioPid);


        runningServices = new ArrayList<ActivityManager.RunningServiceInfo>();
        manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        runningServices = manager.getRunningServices(1000);
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("addAudio")) {
                addAudioPid = runningServices.get(i).pid;
            }
        }
        android.os.Process.killProcess(addAudioPid);
    }

    /**
     * Requests one Google Mobile Ads native ad for AdConfig.nativeAdId and shows it in
     * adPlaceholder.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before its replacement is stored, so only the
                // latest one is held until onDestroy.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // The first ad that loads switches the visible area from bigAdContainer to
                // adPlaceholder.
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                    bigAdContainer.setVisibility(View.GONE);
                }
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ads_native_google, null);
                populateAdView(unifiedNativeAd, adView);
                // Old ad views are removed, so the placeholder holds only the new one.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }

        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                bigAdContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        builder.withAdListener(adListener).build().loadAd(adRequest);
    }

    /**
     * Registers each asset view with the ad view before filling it; setNativeAd comes last, once
     * every view is set.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        MediaView adMedia = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams layoutParams = adMedia.getLayoutParams();
        // The media view gets the same height as the spacer in bindViews, a seventh of the screen
        // height.
        layoutParams.height = SplashActivity.screenHeight / 7;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        adMedia.setLayoutParams(layoutParams);
        adView.setMediaView(adMedia);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        // A missing icon is removed from the layout with GONE, while a missing body or call to
        // action uses INVISIBLE and keeps its space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * These static accessors read and write the private frame counters, handlers and flags of the
     * instance passed in.
     */
    public static int getCurrentFrame(VideoSaveActivity ins){
        return ins.currentFrame;
    }

    public static int setCurrentFrame(VideoSaveActivity ins, int frame){
        ins.currentFrame = frame;
        return frame;
    }

    private int currentFrame;

    private int totalFrames;

    public static int setTotalFrames(VideoSaveActivity ins,int totalFrames){
        ins.totalFrames = totalFrames;
        return totalFrames;
    }

    /**
     * Created on the main thread in startAudioService, after the audio service has been started.
     */
    public Handler uiHandler;

    public static Handler getUiHandler(VideoSaveActivity ins){
        return ins.uiHandler;
    }

    public static void triggerSave(VideoSaveActivity ins){
        ins.saveVideo();
    }

    public static boolean isRenderFinished(VideoSaveActivity ins){
        return ins.renderFinished;
    }


    /**
     * Created at the start of startAudioService.
     */
    public Handler renderHandler;

    /**
     * Text after the last dot of the render's path, passed to the audio service as the extension
     * extra.
     */
    public String outputExtension;

    /**
     * Non-cancelable progress dialog built in startAudioService; its button dismisses it and kills
     * the encoding services.
     */
    public Dialog progressDialog;

public ProgressBar dialogProgressBar;

    public TextView dialogProgressText;

    /**
     * Asks the media scanner to index one file with a null MIME type, so the type is taken from
     * the extension; errors are printed and ignored.
     */
    public void scanMediaFile(String videoPath) {

        try {
            MediaScanListener listener = new MediaScanListener(this);
            MediaScannerConnection.scanFile(this, new String[]{videoPath}, null, listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the file, then the MediaStore video row whose _data column equals the same path.
     */
    public void deleteVideoFile(String path) {
        new File(path).delete();
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
    }


    public static Handler getRenderHandler(VideoSaveActivity ins){
        return ins.renderHandler;
    }


    /**
     * Fallback after a failed render: shows a progress dialog, measures the video's duration, and
     * starts AddExternalAudio with the video, audio, extension and a fresh output path while
     * listening for its progress broadcasts.
     */
    public void startAudioService(){
        renderHandler = new Handler();
        // Resets the progress state so that values from an earlier run are not reused.
        progressValue = "0";
        renderFinished = false;
        OutputPaths.outputPath = "";

        progressDialog = new Dialog(VideoSaveActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(false);
        dialogProgressText = (TextView) progressDialog.findViewById(R.id.textprogress);
        dialogProgressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
        Button cancelBtn = (Button) progressDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.dismiss();
                killEncodingServices();

            }
        });

        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // On failure durationMs is the render's own length, seconds per image times images.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try{
            // The duration metadata is in milliseconds; any exception, including a missing value
            // that fails to parse, drops to the catch.
            retriever.setDataSource(videoPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = Integer.parseInt(time);
        }
        catch(Exception e){
            durationMs = secondsPerImage * imagePaths.size() * 1000;
        }
        try{
            retriever.release();
        }
        catch(Exception e){
        }



        // Takes the text after the last dot of the trimmed path, so "/a/SlideShow_preview.mp4"
        // gives "mp4"; a path with no dot comes back whole, since lastIndexOf returns -1.
        outputExtension = videoPath.trim().substring(videoPath.trim().lastIndexOf(".")+1,videoPath.trim().length());

        // The receiver is registered before the service starts and is unregistered in onDestroy.
        progressReceiver = new ProgressReceiver(VideoSaveActivity.this);
        renderFilter = new IntentFilter("com.elvania.com.elvania.ffmpeg.FFMPEGBroadcast");
        registerReceiver(progressReceiver, renderFilter);
        ffmpegService.setSuccessFlag(200);
        // The progress file is emptied so that parseProgressFile sees only this run's lines.
        clearLogFile();

        Intent audioServiceIntent = new Intent(VideoSaveActivity.this, AddExternalAudio.class);


        //Audio service is started here.
        audioServiceIntent.putExtra("videoUri", videoPath);
        audioServiceIntent.putExtra("audioUri", audioPath);
        audioServiceIntent.putExtra("extension", outputExtension);
        audioServiceIntent.putExtra("openActivityFlag", "singleAudio");
        // OutputPaths.outputPath is set here and read later by saveVideo for scanning.
        OutputPaths.outputPath = createOutputPath();
        audioServiceIntent.putExtra("ouputPath", OutputPaths.outputPath);
        audioServiceIntent.putExtra("flag", "single");
        // API 26 and later start the service with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(audioServiceIntent);
        } else {
            startService(audioServiceIntent);
        }


        uiHandler = new Handler();


        // The render thread starts last, after the handlers, the receiver and the output path
        // exist.
        startRenderThread();

    }

    public ProgressReceiver progressReceiver;
    public IntentFilter renderFilter;

    /**
     * RenderRunnable receives this activity and runs on a new plain Thread.
     */
    public void startRenderThread() {
        new Thread(new RenderRunnable(this)).start();
    }

    /**
     * Set by parseProgressFile when the last line read is progress=end; reset by
     * startAudioService.
     */
    public boolean renderFinished;

    /**
     * Empties the progress file, requests four media scans of the merged output, then closes the
     * screen.
     */
    public void saveVideo() {
        clearLogFile();
        for (int i = 0; i < 4; i++) {
            scanMediaFile(OutputPaths.outputPath);
        }

        finish();
    }

    /**
     * Reads the key=value progress file. Only the last out_time_ms line counts, e.g.
     * "out_time_ms=5000000" stores "5000000". Without such a line index 1 throws, the exception is
     * printed, and the old value and file content remain; the file is closed by then.
     */
    public void parseProgressFile(String progressFilePath) {
        String newContent = "";

        String[] progressValues = {""};
        try {
            File information = new File(progressFilePath);
            Scanner reader = new Scanner(information);
            while (reader.hasNextLine()) {
                newContent = reader.nextLine();
                if (newContent.contains("out_time_ms")) {
                    progressValues = newContent.split("=");
                }
            }
            reader.close();
            progressValue = progressValues[1];
            getProgressValue(progressValue);
            // Emptying the file after each read means the next read sees only lines written since.
            clearLogFile();


            // Only the last line read is checked, so progress=end counts only when it ends the
            // file.
            if (newContent.contains("progress=end"))
                renderFinished = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the stored value as microseconds: 5000000 against a durationMs of 10000 gives 5000000
     * / 10000 × 100 = 50000, which divided by 1000 gives 50. Text that cannot be parsed returns
     * 0.0.
     */
    public double getProgressPercent(){
        double progressValue = 0;
        try{
            progressValue = Double.parseDouble(getProgressValue("return"));
        }catch(Exception e){
            e.printStackTrace();
            return 0.0;
        }

        double per = (progressValue/durationMs)*100;
        per = per/1000;
        return per;
    }

    /**
     * Pids found by killEncodingServices; each keeps its last value between calls.
     */
    private int mergeAudioPid;

    private int addAudioPid;

    private int cutAudioPid = 0;


    /**
     * VideoSaveView success callback: stores the path, clears the failure flag and moves on to
     * finishOrProceed.
     */
    @Override
    public void onRenderSuccess(String videoPath) {
       this.videoPath = videoPath;
        renderFailed = false;

         finishOrProceed(false);

    }

    /**
     * Records the failure in prefs and in the field, so SaveVideoTask later takes the external
     * audio path.
     */
    @Override
    public void onRenderFailed(String videoPath) {
        prefs.putBoolean("PREFS_RENDER_FAILED", true);
        this.videoPath = videoPath;
        renderFailed = true;

        finishOrProceed(true);

    }


}
