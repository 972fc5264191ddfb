/*
 * Lists the user's saved videos in a scrolling list, with a native ad slot above it and an
 * interstitial shown when the screen opens. onCreate binds the ad views, then the screen views,
 * then requests the interstitial. Each onResume starts a LoadVideosTask that reads the videos off
 * the main thread. It then either shows the empty-state layout or attaches a VideoAdapter that
 * reports taps back to onItemClick, which opens the player. The videos list is shared with the
 * adapter, so rows it deletes or renames are reflected here, and a back press closes an open
 * preview before it leaves the screen.
 */
package com.tellanex.videocutter.ringtonmaker.MyVideos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.MyCreationListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.BaseActivity;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Video;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.SetTypeFace;
import com.tellanex.videocutter.ringtonmaker.VideoPlaying.PlayVideoActivity;
import com.admanager.ads.config.AdConfig;

import java.util.List;

public class MyVideoActivity extends BaseActivity implements MyCreationListener {
    /**
     * Replaced on every load by the background task; the adapter keeps this same list object, so
     * its removals keep adapter positions and indexes here in step.
     */
    public List<Video> videos;
    RecyclerView videoList;
    LinearLayout createVideoLayout;
    RelativeLayout videoLayout;
    ImageView imagePlay;
    ProgressBar progressBar;
    /**
     * When true, a back press hides the preview layout and re-enables the list instead of leaving
     * the screen.
     */
    private boolean isPreviewShown;

    /*native ad*/
    private Space spaceView;
    private NativeAdLayout nativeAdContainer;
    /**
     * Kept so the previous ad can be destroyed when a new one arrives and the current one in
     * onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Temporary layout shown while an ad loads or after a load fails; it swaps visibility with
     * adPlaceholder.
     */
    private FrameLayout tempBigLayout;
    FrameLayout adPlaceholder;

    /*native ads*/
    private void loadNativeAd() {
        // Called only from bindAdViews, after the four ad views are bound, because both listeners
        // below touch tempBigLayout and adPlaceholder.
        AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Releases the earlier ad before it is replaced, so repeated loads do not hold
                // several ads.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // If the slot is hidden, whether by a failed load or by the layout's starting
                // state, it is shown and the temporary layout hidden; if it is already visible,
                // nothing changes.
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                    tempBigLayout.setVisibility(View.GONE);
                }
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                populateAdView(unifiedNativeAd, adView);
                // Clearing first makes a later ad replace the earlier one rather than stacking
                // under it.
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // On failure the temporary layout takes the slot's place.
                tempBigLayout.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, and binds the ad last with
     * setNativeAd. A missing icon is removed from layout (GONE), while a missing body or
     * call-to-action is made INVISIBLE and still keeps its space.
     */
    private void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ViewGroup.LayoutParams mediaViewLayoutParams = mediaView.getLayoutParams();
        // Media height is one seventh of the screen height using integer division, e.g. 1920 / 7 =
        // 274 px, the same value bindAdViews gives the spacer.
        mediaViewLayoutParams.height = SplashActivity.screenHeight / 7;
        mediaViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaView.setLayoutParams(mediaViewLayoutParams);
        adView.setMediaView(mediaView);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Runs from onCreate before initViews. The ad is requested only when the network check passes;
     * otherwise the ad views keep the visibility the layout gives them.
     */
    public void bindAdViews() {
        tempBigLayout = findViewById(R.id.lytTempBig);
        spaceView = findViewById(R.id.space);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        ViewGroup.LayoutParams spaceLayoutParams = spaceView.getLayoutParams();
        // The spacer gets the same seventh-of-screen height as the ad media view, so the reserved
        // room matches the ad's media area.
        spaceLayoutParams.height = SplashActivity.screenHeight / 7;
        spaceLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        spaceView.setLayoutParams(spaceLayoutParams);
        if (MainActivity.isNetworkAvailable(MyVideoActivity.this)) {
            tempBigLayout.setVisibility(View.VISIBLE);
            loadNativeAd();
        }
    }


    @Override
    public void attachView() {

    }

    @Override
    public void detachPresenter() {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_video;
    }

    /**
     * A font failure is caught and logged, so the views below are still bound and the screen
     * opens.
     */
    public void initViews() {
        try {
            SetTypeFace.setFontNB(this, MyVideoActivity.this, R.id.txt_hdr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        imagePlay = (ImageView) findViewById(R.id.img_play);
        this.videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        this.videoList = (RecyclerView) findViewById(R.id.rcv_listvideo);
        createVideoLayout = (LinearLayout) findViewById(R.id.layout_create_video);
        ((ImageView) findViewById(R.id.my_create_back_arrow)).setOnClickListener(new BackClickListener());
    }


    /**
     * Sends the header back arrow through onBackPressed, so it closes an open preview just as the
     * system back button does.
     */
    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            MyVideoActivity.this.onBackPressed();
        }
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * The first back press closes the preview when one is shown; otherwise the screen finishes
     * with RESULT_OK. The flag below is written in both cases, even after super.onBackPressed has
     * started finishing.
     */
    @Override
    public void onBackPressed() {
        if (this.isPreviewShown) {
            this.videoLayout.setVisibility(View.GONE);
            this.isPreviewShown = false;
            this.videoList.setEnabled(true);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
        if (getIntent().getBooleanExtra("EXTRA_FROM_PREVIEW", false)) {
            prefs.putBoolean("PREFS_FROM_MY_SLIDE", true);
        }
    }

    /**
     * bindAdViews must come before initViews and the interstitial, because the ad callbacks depend
     * on the ad views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindAdViews();
        initViews();
        InterstitialAdManager.showInterstitialAd(this);
    }

    /**
     * An inner class that writes the activity's fields directly. onPreExecute hides the list,
     * doInBackground reads the files off the main thread, and onPostExecute picks between the
     * empty layout and the list.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        MyCreationListener listener;

        public LoadVideosTask(MyCreationListener listener) {
            this.listener = listener;
        }

        public Void doInBackground(Void... voids) {
            // Written on the worker thread and read in onPostExecute, which AsyncTask runs on the
            // main thread after doInBackground returns.
            MyVideoActivity.this.videos = FileUtils.getMySlide();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyVideoActivity.this.progressBar.setVisibility(View.GONE);
            // With no videos only the empty-state layout is shown; the list stays hidden from
            // onPreExecute and no adapter is set.
            if (MyVideoActivity.this.videos.size() == 0) {
                MyVideoActivity.this.createVideoLayout.setVisibility(View.VISIBLE);
                return;
            }
            MyVideoActivity.this.createVideoLayout.setVisibility(View.GONE);
            MyVideoActivity.this.videoList.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are attached on every load. The listener is this
            // activity, so row taps reach onItemClick.
            MyVideoActivity.this.videoList.setAdapter(new VideoAdapter(MyVideoActivity.this, MyVideoActivity.this.videos, this.listener));
            MyVideoActivity.this.videoList.setLayoutManager(new LinearLayoutManager(MyVideoActivity.this));
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MyVideoActivity.this.videoList.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reloads on every resume, so videos added or deleted elsewhere appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        new LoadVideosTask(this).execute();
    }

    /**
     * Only reveals the empty-state layout; it does not hide the list.
     */
    public void showEmptyVideo() {
        this.createVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * position is the index into videos, and duration is not used here.
     */
    public void onItemClick(int position, int duration) {
        // The index selects the row's video in the shared list; its file path goes to the player
        // under "filepath", with "rating" set to false.
        Intent previewIntent = new Intent(this, PlayVideoActivity.class);
        previewIntent.putExtra("filepath", this.videos.get(position).getPath());
        previewIntent.putExtra("rating", false);
        startActivity(previewIntent);
    }
}
