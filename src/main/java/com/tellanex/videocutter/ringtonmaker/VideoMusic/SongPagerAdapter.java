package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The page count comes from titles, so items and ids are handed whole to every page.
 */
public class SongPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;
    private ArrayList<SongItem> items;

    private ArrayList<Integer> ids;


    public SongPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<SongItem> items, ArrayList<Integer> ids) {
        super(fm);
        this.titles = titles;
        this.items = items;
        this.ids = ids;
    }

    // Number of pages
    @Override
    public int getCount() {
        return titles.size();
    }

    // Title of the page at the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below titles.size().
        return titles.get(position);
    }

    // Fragment shown for the page at the given position
    @Override
    public Fragment getItem(int pos) {

        // Every page gets the same full items and ids lists, told apart only by pos.
        return CategoryFragment.newInstance(pos, items, ids);
    }
}
