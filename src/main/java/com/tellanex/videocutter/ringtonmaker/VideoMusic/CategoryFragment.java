/*
 * Shows one category's songs in a searchable list. newInstance puts the page's category number and
 * the full song list into the fragment arguments, and onCreate reads them back. onViewCreated
 * keeps only the songs whose number matches, hands them to an OnlineSongAdapter and makes the
 * search box filter that subset by title. Each time the page becomes visible, setUserVisibleHint
 * detaches and reattaches the fragment, so its view and list are built again from the arguments.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    private int number;
    private ArrayList<SongItem> allSongs;
    private ArrayList<SongItem> songsForCategory;
    private RecyclerView recyclerView;
    /**
     * Static, so it holds the adapter of the most recently created category view, which may be a
     * neighbouring page's. The search listener filters this page's own list instead.
     */
    public static OnlineSongAdapter songAdapter;
    EditText searchBox;

    /**
     * i is both the page position and the index into numbers, so numbers needs an entry at index
     * i. The whole song list goes into every page's arguments, and each page picks out its own
     * songs later.
     */
    public static Fragment newInstance(int i, ArrayList<SongItem> allSongs,
                                       ArrayList<Integer> numbers) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", i);
        bundle.putInt("num", numbers.get(i));
        bundle.putSerializable("allList", allSongs);
        Fragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Matches titles by case-insensitive substring and keeps the input order. A blank query trims
     * to an empty string, which every title contains, so the whole list comes back. For example,
     * the query " Rain" matches "Summer rain".
     */
    public List<SongItem> filterSongs(List<SongItem> list, String query) {
        String lowerCaseQuery = query.toLowerCase().trim();
        List<SongItem> filteredList = new ArrayList<>();
        for (SongItem song : list) {
            if (song.getTitle().toLowerCase().trim().contains(lowerCaseQuery)) {
                filteredList.add(song);
            }
        }
        return filteredList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the category number that onViewCreated compares with each SongItem's getNumber.
        number = getArguments().getInt("num");
        allSongs = (ArrayList<SongItem>) getArguments().getSerializable("allList");
        new PreferenceHelper(getActivity().getSharedPreferences("PREFS", Context.MODE_PRIVATE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        LayoutInflater lInf = LayoutInflater.from(container.getContext());

        View panel = lInf.inflate(R.layout.fragment_default_tab, null);
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_recyclerView);


        searchBox = (EditText) view.findViewById(R.id.edit_search);
        // The list is created anew each time the view is built, so the filling loop below starts
        // from empty.
        songsForCategory = new ArrayList<>();
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Filters the full category subset, not the list the adapter is showing, so
                // deleting characters widens the result again. Both branches give the adapter the
                // filtered list, and an empty result also shows a toast.
                List filtered = filterSongs(songsForCategory, String.valueOf(s));
                if (filtered.size() > 0) {

                    ((OnlineSongAdapter) recyclerView.getAdapter()).setSongs(filtered);
                } else {

                    ((OnlineSongAdapter) recyclerView.getAdapter()).setSongs(filtered);

                    Toast.makeText(getContext(), "No data found !!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Keeps the songs whose number equals this page's category number, in their original
        // order.
        for (int i = 0; i < allSongs.size(); i++) {
            if (allSongs.get(i).getNumber() == number)
                songsForCategory.add(allSongs.get(i));
        }
        // The adapter starts with the whole category subset, and the search listener replaces its
        // contents through setSongs.
        songAdapter = new OnlineSongAdapter(getActivity(), songsForCategory, getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(songAdapter);


    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {

            // Detaching and reattaching destroys and recreates this fragment's view. onCreateView
            // and onViewCreated then run again, so the search box, list and adapter start fresh
            // each time the page is shown.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this);
            ft.attach(this);
            ft.commit();
        }
    }
}
