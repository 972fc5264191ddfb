/*
 * Shows online songs grouped into category tabs. On creation it reuses the song JSON already held
 * by MainActivity; without it, or without a connection, it shows a reload panel whose button
 * fetches the JSON from audioStatusUrl through FetchSongsTask behind a progress dialog.
 * populateSongs parses the JSON into SongItem objects, orders categories by their index number
 * with 1, 2, 7 and 8 first, and hands names, songs and order to a SongPagerAdapter. Playback in
 * CategoryFragment.songAdapter is stopped on tab change and on pause, and its rows are rebound on
 * resume.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineSongFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View view;
    /**
     * Tab names; after initViews this is the same list as MainActivity.names, so populateSongs
     * adds to that shared list.
     */
    public ArrayList<String> songNames;
    public ArrayList<SongItem> songs;
    public ArrayList<Integer> categoryIds;
    public String jsonData;
    public ProgressDialog progressDialog;
    private LinearLayout reloadLayout;
    private Button reloadButton;
    /**
     * JSON keys: the response holds a "Data" array whose items carry these four fields.
     */
    private String categoryKey = "Category";
    private String audioKey = "Audio";
    private String dataKey = "Data";
    private String titleKey = "Title";
    private String indexKey = "Index Number";
    private JSONArray songArray = null;
    FetchSongsTask downloadTask = null;
    /**
     * Set when onPause stopped playback, so onResume knows the row icons need a rebind.
     */
    public boolean paused = false;
    /**
     * Endpoint returning the song JSON that FetchSongsTask loads on reload.
     */
    public static String audioStatusUrl = "http://203.0.113.10:3030/audiostatus";

    /**
     * Lists and views are set up first so the dialog, listeners and the initial populate can use
     * them.
     */
    private void initViews(View view) {
        songNames = new ArrayList<>();
        songNames.clear();
        songs = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryIds.clear();
        // Replaces the new lists with MainActivity's, so data loaded earlier is shown without
        // another fetch.
        songNames = MainActivity.names;
        categoryIds = MainActivity.ids;
        jsonData = MainActivity.audioStatus;

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        reloadLayout = (LinearLayout) view.findViewById(R.id.reload_layout);
        reloadButton = (Button) view.findViewById(R.id.reload_online_song);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("Please Wait..");
        progressDialog.setMessage("All Song Loading...");
        // Back and outside taps do not close the dialog; only its Cancel button does.
        progressDialog.setCancelable(false);
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
            }
        });
        // Cancel closes the dialog, shows the reload panel and cancels the fetch; once cancelled,
        // AsyncTask calls onCancelled instead of onPostExecute, so the panel stays visible.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                reloadLayout.setVisibility(View.VISIBLE);
                downloadTask.cancel(true);
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Glob.ischeckToInternet(getActivity())) {
                    downloadTask = new FetchSongsTask();
                    downloadTask.execute();
                    reloadLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // With a connection and stored JSON the tabs are built at once; otherwise the reload panel
        // is shown.
        if (Glob.ischeckToInternet(getActivity())) {
            try {
                if (MainActivity.audioStatus!=null){
                    populateSongs();
                    reloadLayout.setVisibility(View.GONE);
                }else {
                    reloadLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes later copies in place, keeping the first of each and the original order; j-- and
     * length-- make the item shifted into slot j be checked too. Example: [Pop, Rock, Pop, Pop]
     * removes index 2, then the Pop shifted into index 2, leaving [Pop, Rock].
     */
    private ArrayList<String> removeDuplicates(ArrayList<String> arrayList) {
        int length = arrayList.size();
        for (int i = 0; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                if (arrayList.get(i).equals(arrayList.get(j))) {
                    arrayList.remove(j);
                    j--;
                    length--;
                }
            }
        }
        return arrayList;
    }

    public void populateSongs() {
        try {
            // Cleared first, so a reload replaces the songs instead of appending to them.
            songs.clear();
            // A null result from a failed fetch leaves songs empty, yet the pager is still built,
            // with no songs.
            if (jsonData != null) {
                songArray = new JSONObject(jsonData).getJSONArray(dataKey);
                for (int i = 0; i < songArray.length(); i++) {
                    JSONObject obj = songArray.getJSONObject(i);
                    int index = obj.getInt(indexKey);
                    String songlink = obj.getString(audioKey);
                    String category = obj.getString(categoryKey);
                    String songTitle = obj.getString(titleKey);
                    SongItem item = new SongItem();
                    item.setNumber(index);
                    // Spaces in the link are encoded so it can be used as a URL.
                    item.setLink(songlink.replace(" ", "%20"));
                    item.setCategory(category);
                    item.setTitle(songTitle);
                    songs.add(item);
                }
            }
            // these category numbers always come first in the tab order
            ArrayList<Integer> distinct = new ArrayList<>();
            distinct.add(1);
            distinct.add(2);
            distinct.add(7);
            distinct.add(8);
            // Other index numbers follow in order of first appearance. Example: songs numbered 3,
            // 1, 5, 3 give [1, 2, 7, 8, 3, 5]; 2, 7 and 8 stay even when no song uses them.
            for (int i = 0; i < songs.size(); i++) {
                int n = songs.get(i).getNumber();
                if (!distinct.contains(n)) {
                    distinct.add(n);
                }
            }
            // Category names are added in the order of distinct, once per matching song, so tabs
            // follow that order. Example: songs (3, Love), (1, Sad), (3, Love) give Sad, Love,
            // Love, reduced to Sad, Love by removeDuplicates.
            for (int i = 0; i < distinct.size(); i++) {
                int a = distinct.get(i);
                for (int j = 0; j < songs.size(); j++) {
                    int b = songs.get(j).getNumber();
                    if (a == b) {
                        songNames.add(songs.get(j).getCategory());
                    }
                }
            }
            removeDuplicates(songNames);
            // The pager gets the names, all songs and the index order, from which it builds the
            // tabs.
            SongPagerAdapter adapter = new SongPagerAdapter(getChildFragmentManager(), removeDuplicates(songNames), songs, distinct);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The shared player would keep playing a song from the previous tab, so it is
                    // stopped on every page change.
                    if (CategoryFragment.songAdapter != null) {
                        CategoryFragment.songAdapter.stopPlayback();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the song JSON text off the main thread; onPostExecute rebuilds the tabs from it.
     */
    public class FetchSongsTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... arg0) {
            HttpURLConnection httpURLConnection = null;
            StringBuilder response = new StringBuilder();
            BufferedReader reader = null;
            try {
                URL url = new URL(audioStatusUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines and the whole text is trimmed before it is
                    // returned.
                    response.append(line + "\n");
                }
                String responseString = response.toString();
                return responseString.trim();
            } catch (Exception e) {
                final String message = e.getMessage();
                final Activity activity = getActivity();
                // a Toast has to be shown on the main thread
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Null tells onPostExecute the fetch failed.
                return null;
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // populateSongs runs even for a null result, which clears the songs and builds an
            // empty pager.
            jsonData = result;
            populateSongs();
            progressDialog.dismiss();
            // a failed fetch offers the reload again
            if (result == null) {
                reloadLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_song_online, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only sets paused when there is an adapter to stop, so onResume rebinds only after a real
        // stop.
        if (CategoryFragment.songAdapter != null) {
            paused = true;
            CategoryFragment.songAdapter.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // stopPlayback reset playingIndex without rebinding, so the rows are redrawn here to drop
        // any leftover pause icon.
        if (CategoryFragment.songAdapter != null && paused) {
            paused = false;
            CategoryFragment.songAdapter.notifyDataSetChanged();
        }
    }
}
