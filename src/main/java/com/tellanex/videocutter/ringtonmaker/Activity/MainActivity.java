/*
 * Wires the home screen's three buttons to their screens, fills the more-apps list from
 * SplashActivity.appList, and may start one catalogue download. LoadAudioStatusTask reads the
 * catalogue URL on a background thread and hands the text back on the main thread, where it lands
 * in the static audioStatus that outlives this activity. Because these fields are static, every
 * MainActivity instance and any other screen see the same values for the life of the process.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.MyVideos.MyVideoActivity;
import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPicActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.OnlineSongFragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Home screen: opens the photo picker, the saved videos and the settings, and lists the apps the
 * splash fetched. It also loads the online audio catalogue that OnlineSongFragment reads.
 */
public class MainActivity extends AppCompatActivity {
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<Integer> ids = new ArrayList<>();
    /**
     * The catalogue's JSON text, or null until a load succeeds.
     */
    public static String audioStatus;
    RecyclerView moreAppsList;

    /**
     * Delegates the connectivity check to Glob; both the download guard in onCreate and canShowAds
     * go through here.
     */
    public static boolean isNetworkAvailable(Context context) {
        return Glob.ischeckToInternet(context);
    }

    /**
     * Ads are only requested while a network is up.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SelectPicActivity.class));
            }
        });
        findViewById(R.id.btn_my_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyVideoActivity.class));
            }
        });
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        moreAppsList = (RecyclerView) findViewById(R.id.rv_more_apps);
        moreAppsList.setLayoutManager(new LinearLayoutManager(this));
        // Reads SplashActivity.appList when the screen is created, so that list must already be
        // set by then; the list object and its size at this moment go to the adapter.
        moreAppsList.setAdapter(new MoreAppsAdapter(this, SplashActivity.appList, SplashActivity.appList.size()));
        // Loaded once; a failed load leaves it null, so the next home screen tries again.
        if (audioStatus == null && isNetworkAvailable(this)) {
            new LoadAudioStatusTask().execute();
        }
    }

    /**
     * Static, so the running task holds no reference to the activity; its only output is the
     * static audioStatus.
     */
    static class LoadAudioStatusTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... voids) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(OnlineSongFragment.audioStatusUrl).openConnection();
                // InputStreamReader without a charset decodes with the platform default, and
                // getInputStream throws for HTTP error codes, which lands in the catch below.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line gets a newline, so the trim below strips only the last one plus
                    // any outer whitespace; a body of the two lines a and b comes out as a,
                    // newline, b.
                    response.append(line + "\n");
                }
                reader.close();
                return response.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so the field is only ever written there,
            // after the whole body has been read.
            audioStatus = result;
        }
    }
}
