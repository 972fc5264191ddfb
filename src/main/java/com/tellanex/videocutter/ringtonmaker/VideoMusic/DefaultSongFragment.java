/*
 * Lists the five bundled tracks by name in a ListView backed by SongAdapter, and stops that
 * adapter's playback whenever the fragment pauses.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.tellanex.videocutter.ringtonmaker.R;

import java.util.ArrayList;

public class DefaultSongFragment extends Fragment {
    SongAdapter adapter;
    public static ArrayList<String> songNames;
    ListView listView;
    /**
     * Row position i plays musicResIds[i], so this array and songNames must keep the same order
     * and length.
     */
    public static int[] musicResIds =
            {
                    R.raw.music1,R.raw.music2,R.raw.music3,R.raw.music4,
                    R.raw.music5
            };

    public DefaultSongFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.default_song, container, false);
        listView = (ListView)view.findViewById(R.id.lv_default_song);

        // songNames is static and is rebuilt each time the view is created, replacing the list
        // that the previous adapter held.
        songNames = new ArrayList<>();
        songNames.add("Music 1");
        songNames.add("Music 2");
        songNames.add("Music 3");
        songNames.add("Music 4");
        songNames.add("Music 5");

        adapter = new SongAdapter(getActivity(), songNames,getActivity());

        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops any preview and clears the playing row, so every row shows the play icon
        // again.
        if(adapter!=null)
            adapter.stopMusic();
    }
}
