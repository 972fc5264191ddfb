/*
 * Plays the video whose path arrives in the launching intent's "filepath" extra, with a seek bar,
 * elapsed and total time labels, a play overlay, and share and home buttons, plus a native ad area
 * and interstitial ads. MovieVideoView reports start and pause back here, and those callbacks
 * start or stop a Handler loop that copies the playback position into the seek bar and labels
 * every 100 ms. The seek bar's maximum is the duration in milliseconds, so its progress is itself
 * a playback position. isCompleted is set at the end of the video and cleared by the play taps,
 * and it ends that loop.
 */
package com.tellanex.videocutter.ringtonmaker.VideoPlaying;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.admanager.ads.config.AdConfig;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Activity.SplashActivity;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.Default.RatingDialog;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.SetTypeFace;

import java.io.File;
import java.util.Random;

public class PlayVideoActivity extends AppCompatActivity implements MovieVideoView.PlayPauseListener, SeekBar.OnSeekBarChangeListener {
    @SuppressLint("DefaultLocale")
    public static String formatTime(long timeInMilli) {
        // Anything under one second, including negative values, shows as "00:00".
        if (timeInMilli < 1000) {
            return String.format("%02d:%02d", 0, 0);
        }
        long totalSeconds = timeInMilli / 1000;
        long hours = totalSeconds / 3600;
        long remainder = totalSeconds - (3600 * hours);
        long minutes = remainder / 60;
        long seconds = remainder - (minutes * 60);
        return hours == 0 ? String.format("%02d:%02d", minutes, seconds) : String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
    private ImageView backButton;
    /**
     * Last playback position in milliseconds, written by the progress loop and by a finished seek.
     */
    public int position;
    private Space spacer;
    public TextView currentTimeText;
    private String filePath;
    public Long elapsedTime = Long.valueOf(0);

    private FrameLayout tempBigLayout;
    /**
     * Created on the thread that builds the activity, so the progress loop runs on the UI thread
     * and can touch views.
     */
    public Handler handler = new Handler();
    /**
     * While true, ProgressUpdater stops reposting itself, so the labels stay fixed at the end of
     * the video.
     */
    public boolean isCompleted;
    public ImageView playButton;
    private NativeAdLayout nativeAdContainer;
    FrameLayout adPlaceholder;
    public Runnable progressRunnable = new ProgressUpdater();
    private ImageView shareButton;
    public SeekBar seekBar;
    public TextView totalTimeText;
    public MovieVideoView videoView;

    private UnifiedNativeAd nativeAd;

    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            PlayVideoActivity.this.playButton.setVisibility(View.VISIBLE);
            PlayVideoActivity.this.isCompleted = true;
            PlayVideoActivity.this.handler.removeCallbacks(PlayVideoActivity.this.progressRunnable);
            // Both labels show the full duration, so the end state reads the same on both sides.
            PlayVideoActivity.this.currentTimeText.setText(PlayVideoActivity.formatTime(mediaPlayer.getDuration()));
            PlayVideoActivity.this.totalTimeText.setText(PlayVideoActivity.formatTime(mediaPlayer.getDuration()));
        }
    }

    class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Moves playback 100 ms in as soon as the player is ready.
            mediaPlayer.seekTo(100);
            // Setting the maximum to the duration makes seek bar progress mean milliseconds, which
            // the progress loop and onStopTrackingTouch both rely on.
            PlayVideoActivity.this.seekBar.setMax(mediaPlayer.getDuration());
            PlayVideoActivity.this.percentToMillis(mediaPlayer.getDuration(), mediaPlayer.getDuration());
            PlayVideoActivity.this.currentTimeText.setText(PlayVideoActivity.formatTime(mediaPlayer.getCurrentPosition()));
            PlayVideoActivity.this.totalTimeText.setText(PlayVideoActivity.formatTime(mediaPlayer.getDuration()));
        }
    }

    /**
     * Runs one progress tick and reposts itself 100 ms later, so a single chain keeps going until
     * isCompleted is set or the callbacks are removed.
     */
    class ProgressUpdater implements Runnable {
        @Override
        @TargetApi(11)
        public void run() {
            if (!PlayVideoActivity.this.isCompleted) {
                PlayVideoActivity.this.position = PlayVideoActivity.this.videoView.getCurrentPosition();
                PlayVideoActivity.this.elapsedTime = PlayVideoActivity.this.elapsedTime + 100;
                PlayVideoActivity.this.currentTimeText.setText(PlayVideoActivity.formatTime(PlayVideoActivity.this.videoView.getCurrentPosition()));
                PlayVideoActivity.this.totalTimeText.setText(PlayVideoActivity.formatTime(PlayVideoActivity.this.videoView.getDuration()));
                PlayVideoActivity.this.seekBar.setProgress(PlayVideoActivity.this.position);
                // This repost is what keeps the loop alive; it only happens when the video has not
                // completed.
                PlayVideoActivity.this.handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Requests one native ad for AdConfig.nativeAdId. On success the ad replaces the placeholder's
     * content. On failure the temporary layout shows instead.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(PlayVideoActivity.this, AdConfig.nativeAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // A newly loaded ad replaces the held one, and the previous ad is destroyed so
                // only one is kept.
                if (PlayVideoActivity.this.nativeAd != null) {
                    PlayVideoActivity.this.nativeAd.destroy();
                }
                PlayVideoActivity.this.nativeAd = unifiedNativeAd;

                // The placeholder takes over from the temporary layout only the first time it
                // becomes visible.
                if (PlayVideoActivity.this.adPlaceholder.getVisibility() == View.GONE) {
                    PlayVideoActivity.this.adPlaceholder.setVisibility(View.VISIBLE);
                    tempBigLayout.setVisibility(View.GONE);
                }

                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                PlayVideoActivity.this.populateAdView(unifiedNativeAd, adView);

                // The old ad view is cleared so the placeholder never holds two ad views.
                PlayVideoActivity.this.adPlaceholder.removeAllViews();
                PlayVideoActivity.this.adPlaceholder.addView(adView);

            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Falls back to the temporary layout, the same area initViews shows while the
                // request is pending.
                tempBigLayout.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * Binds the inflated layout's subviews to the ad's assets and fills them in. A missing icon is
     * removed from the layout (GONE), while a missing body or call to action stays INVISIBLE and
     * keeps its space.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {



        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setBodyView(view.findViewById(R.id.ad_body));


        MediaView media_view = (MediaView) view.findViewById(R.id.ad_media);

        ViewGroup.LayoutParams layoutParams = media_view.getLayoutParams();

        // The media area is a seventh of the screen height, the same height initViews gives the
        // spacer.
        int adsHeight = SplashActivity.screenHeight / 7;
        layoutParams.height = adsHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        media_view.setLayoutParams(layoutParams);

        view.setMediaView(media_view);

        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));


        if (nativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            view.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) view.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) view.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called after all asset views are registered and filled, so the ad object is attached to
        // a fully built view.
        view.setNativeAd(nativeAd);

    }

    /**
     * Converts a percentage of the duration into milliseconds in whole seconds. The duration is
     * first cut to whole seconds by integer division, and the scaled value is truncated again. For
     * example, percent 50 and duration 125,400 ms give 125 s, then 62.5, then 62, then 62,000 ms.
     */
    public int percentToMillis(int percent, int duration) {
        double d = percent;
        double d2 = duration / 1000;
        return ((int) ((d / 100.0d) * d2)) * 1000;
    }

    /**
     * Removes any pending tick before posting a new one, so repeated start events cannot stack
     * several update chains running at once.
     */
    public void scheduleProgressUpdate() {
        try {
            this.handler.removeCallbacks(this.progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressRunnable, 100);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before the normal back handling finishes the screen.
        InterstitialAdManager.showInterstitialAd(PlayVideoActivity.this);
        super.onBackPressed();
    }

    /**
     * Sizes the spacer to a seventh of the screen height and, when a network is available, shows
     * the temporary layout and starts the native ad request. Without a network, neither is shown
     * and no ad is requested.
     */
    public void initViews() {
        tempBigLayout = (FrameLayout) findViewById(R.id.lytTempBig);
        spacer = (Space) findViewById(R.id.space);
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();

        int adsHeight = SplashActivity.screenHeight / 7;
        layoutParams.height = adsHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spacer.setLayoutParams(layoutParams);
        if(MainActivity.isNetworkAvailable(PlayVideoActivity.this)){
            tempBigLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        }

    }

    public void setupViews() {
        try {

            SetTypeFace.setFontNB(this, this, R.id.txt_hdr, R.id.video_cur_txt, R.id.video_tot_txt);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no extras, filePath stays null and the playback setup at the end of this method is
        // skipped.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String path = extras.getString("filepath");
            this.filePath = new File(path).getAbsolutePath();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayVideoActivity.this);

        // Rolls 0 or 1 (nextInt(2) + 0), so the rating dialog has an even chance of appearing. It
        // also needs the "firsttime" preference to be below 1 and SplashActivity.adShown to be
        // false. Setting adShown afterwards stops it from appearing again while that static flag
        // stays true.
        if (!SplashActivity.adShown) {

            int Low = 0;
            int High = 2;
            Random r = new Random();
            int random = r.nextInt(High - Low) + Low;

            if (random == 0 && prefs.getInt("firsttime", 0) < 1) {

                new RatingDialog(PlayVideoActivity.this).show();
                SplashActivity.adShown = true;
            }

        }
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayVideoActivity.this.onBackPressed();
            }
        });


        this.videoView = (MovieVideoView) findViewById(R.id.mVideoView);
        this.seekBar = (SeekBar) findViewById(R.id.video_seek_bar);
        this.playButton = (ImageView) findViewById(R.id.ic_play);

        try {

            this.playButton.setImageResource(R.drawable.play_ic);

        }catch (Exception e){
            e.printStackTrace();
        }



        this.totalTimeText = (TextView) findViewById(R.id.video_tot_txt);
        this.currentTimeText = (TextView) findViewById(R.id.video_cur_txt);

        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlayVideoActivity.this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK brings back an existing MainActivity and removes the
                // screens above it. This screen is also finished explicitly.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PlayVideoActivity.this.startActivity(intent);
                PlayVideoActivity.this.finish();
            }
        });

        this.shareButton = (ImageView) findViewById(R.id.iv_share);

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                File file = new File(PlayVideoActivity.this.filePath);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                String videoPath = file.getAbsolutePath();
                String shareBody = "\nTry this awesome application for Create Slide Show Maker Click the link to Download now :- \n" + "https://play.google.com/store/apps/details?id=" + "com.tellanex.videocutter.ringtonmaker" + "\n";
                intent.putExtra("android.intent.extra.SUBJECT", PlayVideoActivity.this.getResources().getString(R.string.app_name));
                intent.putExtra("android.intent.extra.TEXT", shareBody);
                intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + videoPath));
                PlayVideoActivity.this.startActivity(Intent.createChooser(intent, "Share Video"));
            }
        });

        // Toggles playback. Clearing isCompleted on start lets the progress loop run again after
        // the video has ended.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayVideoActivity.this.videoView.isPlaying()) {
                    PlayVideoActivity.this.videoView.pause();
                    return;
                }
                PlayVideoActivity.this.videoView.start();
                PlayVideoActivity.this.isCompleted = false;
            }
        });

        // A tap on the video itself does the same toggle as the play button.
        this.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayVideoActivity.this.videoView.isPlaying()) {
                    PlayVideoActivity.this.videoView.pause();
                    return;
                }
                PlayVideoActivity.this.videoView.start();
                PlayVideoActivity.this.isCompleted = false;
            }
        });
        if (this.filePath != null) {
            this.videoView.setVideoPath(this.filePath);
            // The listener is attached before start() so the first start already calls onVideoPlay
            // and begins the progress loop.
            this.videoView.setOnPlayPauseListener(this);
            this.videoView.start();
            this.videoView.setOnPreparedListener(new PlaybackPreparedListener());
            // The seek bar only gets its listener when there is a file to play.
            this.seekBar.setOnSeekBarChangeListener(this);
            this.videoView.setOnCompletionListener(new PlaybackCompletionListener());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_video);
        // Turns off AdConfig.enabled while this screen is created.
        AdConfig.enabled = false;
        // initViews runs before setupViews so the ad area and spacer are sized before playback
        // setup.
        initViews();

        InterstitialAdManager.showInterstitialAd(PlayVideoActivity.this);

        setupViews();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Goes through MovieVideoView.pause, so onVideoPause also stops the progress loop while
        // the screen is not visible.
        this.videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // The last loaded native ad is released with the screen.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Stops the loop while the user drags, so the ticks do not move the thumb away from the
        // finger.
        this.handler.removeCallbacks(this.progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        this.handler.removeCallbacks(this.progressRunnable);
        // position is stored in whole seconds through percentToMillis, while the seek itself uses
        // the raw progress. Because the maximum is the duration, that progress is already in
        // milliseconds.
        this.position = percentToMillis(bar.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(bar.getProgress());
        // Updates restart only if the video is still playing. A paused video stays without a loop
        // until the next start.
        if (this.videoView.isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    @Override
    public void onVideoPause() {
        if (!(this.handler == null || this.progressRunnable == null)) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        // The overlay comes back so the user can resume playback.
        this.playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoPlay() {
        scheduleProgressUpdate();
        // The overlay is hidden while playing, and the scheduled tick takes over updating the
        // labels.
        this.playButton.setVisibility(View.INVISIBLE);
    }
}
