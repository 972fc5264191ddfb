/*
 * Runs the screen where the user picks music for a video. onCreate hides the title bar, goes full
 * screen, shows an interstitial ad and loads a banner ad when the network is up. It then mounts
 * one of three song fragments into the ff container, chosen by OutputPaths.musicSource. Both the
 * back arrow and the system back key finish the activity.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.admanager.ads.config.AdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveReceiver;

public class MusicAddActivity extends AppCompatActivity {
    public static String lastTitle = "";
    /**
     * Static reference to the activity that last ran setupFragment, where it is written.
     */
    public static MusicAddActivity instance;
    public ImageView backArrow;
    /**
     * Unregistered in onDestroy only when non-null.
     */
    VideoSaveReceiver saveReceiver;
    AdView adView;
    private FrameLayout adContainer;
    private LinearLayout bannerContainer;
    private TextView bannerText;

    public void initViews() {
        this.adContainer = (FrameLayout) findViewById(R.id.ad_fl);
        this.bannerText = (TextView) findViewById(R.id.banner_txt);
        this.bannerContainer = (LinearLayout) findViewById(R.id.ll_banner);
        // Without a network the banner views keep whatever visibility the layout gives them.
        if (MainActivity.isNetworkAvailable(this)) {
            loadBannerAd();
        }
    }

    public void loadBannerAd() {
        this.adView = new AdView(this);
        this.bannerContainer.setVisibility(View.VISIBLE);
        // Passing 0 removes any background drawable from the ad frame.
        this.adContainer.setBackgroundResource(0);
        this.adView.setAdUnitId(AdConfig.bannerAdId);
        this.bannerContainer.addView(this.adView);
        AdRequest build = new AdRequest.Builder().build();
        // AdView needs both a unit id and a size before loadAd, so this order must hold.
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.loadAd(build);
    }

    public void setupFragment() {
        instance = this;
        this.backArrow = (ImageView) findViewById(R.id.add_music_back_arrow);
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicAddActivity.this.onBackPressed();
            }
        });
        // 0 picks the default songs and 1 the song list. Any other value, such as 2 or -1, picks
        // the online fragment.
        int mode = OutputPaths.musicSource;
        if (mode == 0) {
            DefaultSongFragment defaultSongFragment = new DefaultSongFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // All three branches share the tag "fragmentTag", so a lookup by that tag finds
            // whichever fragment was mounted.
            transaction.add(R.id.ff, defaultSongFragment, "fragmentTag");
            // Back presses do not pop this fragment; onBackPressed finishes the whole activity
            // instead.
            transaction.disallowAddToBackStack();
            transaction.commit();
        } else if (mode == 1) {
            SongListFragment listMusicFragment = new SongListFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ff, listMusicFragment, "fragmentTag");
            transaction.disallowAddToBackStack();
            transaction.commit();
        } else {
            OnlineSongFragment onlineSongFragment = new OnlineSongFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ff, onlineSongFragment, "fragmentTag");
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly rather than super, so the fragment back stack is never consulted.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_add);
        InterstitialAdManager.showInterstitialAd(this);
        initViews();
        // Runs after setContentView because it looks up views and the R.id.ff container.
        setupFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.saveReceiver != null) {
            unregisterReceiver(this.saveReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Clearing the saved state stops the FragmentManager from restoring the old fragment. On
        // recreation, setupFragment then adds exactly one fresh fragment rather than a duplicate.
        bundle.clear();
    }
}
