/*
 * Loads the device's MP3 files from the media store into a searchable, alphabetically sorted list,
 * but only once storage read and write access is in place. onCreateView starts
 * requestStoragePermissions, which either loads at once through initViews and loadSongs or asks
 * the system. The answer arrives in onRequestPermissionsResult, which loads, asks again, or sends
 * the user to the app's settings page, and onResume rechecks after that trip through the
 * awaitingSettingsReturn flag. loadSongs stores each song in an AppInfo, builds the SongAdapter
 * and attaches the search watcher. Tapping a row opens one MusicCutDialog preview, which onPause
 * stops and closes.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tellanex.videocutter.ringtonmaker.Default.AppInfo;
import com.tellanex.videocutter.ringtonmaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the MP3 files found in the device's media store, with a search field
 * and a preview dialog for each song.
 */

public class SongListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The complete loaded list; every search filters from it, while the adapter only ever receives
     * filtered copies.
     */
    public ArrayList<AppInfo> songs;
    /**
     * Only one preview is tracked at a time; row clicks and onPause both act on this reference.
     */
    MusicCutDialog previewDialog;
    EditText searchInput;
    /**
     * Kept so the next loadSongs can detach it before attaching a new one.
     */
    TextWatcher searchWatcher;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code go to super.
     */
    private static final int REQUEST_PERMISSIONS = 124;

    public View rootView;
    /**
     * pendingPermissions holds the permission strings still to be requested; deniedPermissions
     * holds labels and is only checked for size.
     */
    public ArrayList<String> deniedPermissions, pendingPermissions;
    /**
     * Set when the settings page is opened, and consumed by onResume.
     */
    public boolean awaitingSettingsReturn = false;
    public TextView emptyLabel;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView songList;
    /**
     * Static and replaced on every load; the search watcher always calls whichever adapter is
     * current.
     */
    public static SongAdapter sharedAdapter;

    public SongListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initViews may run later from a permission callback or onResume,
        // not only from here.
        rootView = inflater.inflate(R.layout.fragment_song_storage, container, false);

        dialogBuilder = new AlertDialog.Builder(getActivity());
        deniedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        awaitingSettingsReturn = false;

        // Songs are loaded only along this path or the permission callbacks, so the view may come
        // back empty until access is granted.
        requestStoragePermissions();


        return rootView;
    }

    /**
     * Starts a fresh songs list on each call, so a refresh rebuilds the list instead of appending
     * duplicates.
     */
    private void initViews(View rootView) {

        songs = new ArrayList<>();
        searchInput = (EditText) rootView.findViewById(R.id.edit_search);

        songList = (RecyclerView) rootView.findViewById(R.id.rAll_storage_song);
        songList.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sLayout_storage_song);
        refreshLayout.setOnRefreshListener(SongListFragment.this);

        emptyLabel = (TextView) rootView.findViewById(R.id.label_storage_song);
        loadSongs();
        // The load above is synchronous, so the spinner can be stopped as soon as it returns.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Below API 23 storage access is granted at install, so songs load directly. From 23 on, every
     * permission not yet granted is queued, and both branches of the size check request that same
     * queued set. Example: read granted, write missing and no rationale due gives pending [WRITE],
     * denied ["Write Files."], then requestPermissions([WRITE]).
     */
    private void requestStoragePermissions() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (!addIfNotGranted(pendingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE))
                deniedPermissions.add("Read Files.");

            if (!addIfNotGranted(pendingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                deniedPermissions.add("Write Files.");


            if (pendingPermissions.size() > 0) {
                if (deniedPermissions.size() > 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), REQUEST_PERMISSIONS);
                    }

                } else {
                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), REQUEST_PERMISSIONS);
                }
            } else {
                // Nothing is pending, so both permissions are held and the list can load now.
                initViews(rootView);
            }


        } else {
            initViews(rootView);
        }
    }

    @Override
    public void onRefresh() {
        // Stops the spinner and rebuilds the list, adapter and search watcher without checking
        // permissions again.
        refreshLayout.setRefreshing(false);
        initViews(rootView);
    }

    // Adds the permission to the list when it is not granted; returns false when no rationale should be shown
    private boolean addIfNotGranted(List<String> permissionsList, String permission) {

        if (Build.VERSION.SDK_INT >= 23) {

            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);

                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        // Returns true when the permission is already held, when a rationale is due, or on any API
        // below 23.
        return true;
    }

    /**
     * A non-cancelable dialog. Settings opens this app's details page and marks the fragment to
     * recheck on resume; Cancel closes the host activity.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("" + "Storage Permission Is Require to Access Media File from Device." + "Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI carrying this app's package name selects its own details screen.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Set before the user comes back, so the next onResume knows to recheck access.
                awaitingSettingsReturn = true;
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getActivity().finish();
                awaitingSettingsReturn = false;
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_PERMISSIONS:

                // Both start as they stand now, so a permission missing from the results keeps
                // its current state; empty result arrays (an interrupted request) load nothing.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Both permissions must be granted to load; any other combination leads to the
                // rationale dialog or the settings dialog.
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getActivity(), "Permission is Granted.", Toast.LENGTH_SHORT).show();
                    initViews(rootView);

                } else {

                    // The rationale check looks only at the first queued permission; Yes
                    // re-requests the whole queued set.
                    if (Build.VERSION.SDK_INT < 23 || shouldShowRequestPermissionRationale(pendingPermissions.get(0))) {
                        // The shared builder is reused, so these setters replace the message and
                        // buttons left from an earlier prompt.
                        dialogBuilder.setMessage("" + "Storage Permission Is Require to Access Media File from Device.")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                        if (Build.VERSION.SDK_INT >= 23) {
                                            requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), REQUEST_PERMISSIONS);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Declining closes the host activity, since the screen has
                                        // nothing to show without storage access.
                                        getActivity().finish();
                                    }
                                });

                        AlertDialog alert = dialogBuilder.create();
                        alert.setTitle("Permission Required");
                        alert.show();
                    } else {
                        //permission is denied (and never ask again is checked)
                        showSettingsDialog();
                    }
                }
                break;

            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {

        // Only acts once after a trip to settings: missing write access closes the activity, and
        // songs load only if read access is also present.
        if (awaitingSettingsReturn && Build.VERSION.SDK_INT >= 23) {
            // Cleared first, so later resumes that do not follow a settings trip skip this check.
            awaitingSettingsReturn = false;

            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                getActivity().finish();
            } else {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    initViews(rootView);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Stops and releases the preview player and closes its dialog when the fragment leaves
            // view; any exception from these calls is ignored so super.onPause still runs.
            if (previewDialog != null && previewDialog.mediaPlayer != null) {
                previewDialog.mediaPlayer.pause();
                previewDialog.mediaPlayer.release();
                previewDialog.dismiss();
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Appends to songs, which initViews has just reset. Rows come back ordered by _ID and are
     * sorted by display name afterwards.
     */
    public void loadSongs() {

        Cursor cursor;
        int column_index_data, column_display_name, column_duration, column_filesize, column_date_modified;
        Uri uri;

        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };


        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        cursor = getActivity().getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media._ID);

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        column_display_name = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
        column_duration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        column_filesize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
        column_date_modified = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED);


        while (cursor.moveToNext()) {

            String path = cursor.getString(column_index_data);

            // Keeps only files with non-zero length whose path ends in lowercase ".mp3"; a missing
            // file also reads as length 0 and is skipped.
            if (new File(path).length() > 0 && new File(path).getPath().endsWith(".mp3")) {


                // AppInfo fields are reused: packageName holds the path, icon the display name,
                // name the duration in ms, description the size, and title the modification time.
                AppInfo appInfo = new AppInfo();
                appInfo.setPackageName(path);
                appInfo.setIcon(cursor.getString(column_display_name));
                appInfo.setName(cursor.getString(column_duration));
                appInfo.setDescription(cursor.getString(column_filesize));
                appInfo.setTitle(cursor.getString(column_date_modified));
                songs.add(appInfo);
            }

        }
        cursor.close();

        // Sorted before the adapter is built, so both the full list and filter results (which keep
        // order) appear alphabetically.
        sortSongs(songs);

        if (songs.size() == 0) {
            emptyLabel.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLabel.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // The adapter starts with the same list object as the fragment; later searches hand it
        // copies, so the fragment's full list stays intact.
        sharedAdapter = new SongAdapter(getActivity(), this, songs);
        songList.setAdapter(sharedAdapter);


        // The previous load's watcher is removed, so each keystroke filters once.
        searchInput.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the full list on every change; an empty query matches every song,
                // because contains("") is always true.
                List<AppInfo> filterlist = filterSongs(songs, String.valueOf(s));

                if (filterlist.size() > 0) {
                    // Both branches replace the shown rows; an empty result also shows a toast.
                    sharedAdapter.replaceSongs(filterlist);
                } else {
                    sharedAdapter.replaceSongs(filterlist);
                    Toast.makeText(getContext(), "No data found !!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchInput.addTextChangedListener(searchWatcher);
    }
    /**
     * Case-insensitive substring match on the trimmed display name, keeping input order. Example:
     * query " Love " becomes "love" and matches "My Love.mp3".
     */
    public ArrayList<AppInfo> filterSongs(ArrayList<AppInfo> songList, String query) {


        query = query.toLowerCase().trim();

        ArrayList<AppInfo> filterSongList = new ArrayList<>();

        for (AppInfo song : songList) {

            String songTitle = song.getIcon();
            songTitle = songTitle.toLowerCase().trim();
            if (songTitle.contains(query)) {

                filterSongList.add(song);
            }

        }

        return filterSongList;
    }

    /**
     * Sorts by display name ignoring case; every pass sorts the whole list, so passes after the
     * first leave it unchanged, and an empty list is not sorted at all.
     */
    public void sortSongs(ArrayList<AppInfo> s) {
        for (int k = 0; k < s.size(); k++) {
            Collections.sort(s, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    return o1.getIcon().compareToIgnoreCase(o2.getIcon());
                }
            });
        }
    }


    /**
     * An inner class, so row clicks open and close the fragment's own previewDialog with its
     * activity.
     */
    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        /**
         * The rows currently shown: the fragment's list at first, then a copy after each search.
         */
        public ArrayList<AppInfo> songs;


        public SongAdapter(Context c, SongListFragment f, ArrayList<AppInfo> songs) {

            this.songs = songs;

        }

        /**
         * Only values strictly between 0 and one day are formatted; everything else gives "00:00".
         * Example: 3725000 ms gives 1 h, 2 min, 5 s, so "1:02:05"; 65000 ms gives "01:05".
         */
        public String formatDuration(long milliseconds) {
            String txt = "00:00";

            if (milliseconds > 0 && milliseconds < 86400000) {
                int seconds = (int) (milliseconds / 1000 % 60);
                int minutes = (int) (milliseconds / 1000 / 60 % 60);
                int hours = (int) (milliseconds / 1000 / 3600);

                Formatter f = new Formatter(new StringBuilder(), Locale.getDefault());
                if (hours > 0)
                    txt = f.format("%d:%02d:%02d", hours, minutes, seconds).toString();
                else
                    txt = f.format("%02d:%02d", minutes, seconds).toString();
            }
            return txt;
        }

        /**
         * Reads the duration tag from the file itself for the preview dialog; any failure,
         * including a missing tag that parseLong rejects, yields 0.
         */
        public long readDuration(File file) {
            long duration = 0;
            try {
                MediaMetadataRetriever mp3Info = new MediaMetadataRetriever();
                mp3Info.setDataSource(file.getPath());

                duration = Long.parseLong(mp3Info.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                mp3Info.release();


            } catch (Exception e) {
                duration = 0;
            }
            return duration;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new SongViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_music_default, parent, false));

        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, final int pos) {

            // The display name stored in the icon field serves as the row title.
            holder.titleView.setText(songs.get(pos).getIcon());

            try {
                // A missing or non-numeric duration in the record shows "00:00".
                holder.durationView.setText(formatDuration(Long.parseLong(songs.get(pos).getName())));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.durationView.setText(formatDuration(0));
            }

            // If a preview is showing, a tap closes it only while it is playing, and a paused
            // preview stays open. Otherwise a new preview opens for this row.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (previewDialog != null) {

                        if (previewDialog.isShowing()) {
                            try {
                                if (previewDialog != null && previewDialog.mediaPlayer != null) {
                                    if (previewDialog.mediaPlayer.isPlaying()) {
                                        previewDialog.mediaPlayer.pause();
                                        previewDialog.mediaPlayer.release();
                                        previewDialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // Each preview is built from the song's name, its path and the
                            // duration read from the file, not the media store value.
                            previewDialog = new MusicCutDialog(getActivity(), songs.get(pos).getIcon(), songs.get(pos).getPackageName(), readDuration(new File(songs.get(pos).getPackageName())));
                            previewDialog.show();
                        }

                    } else {
                        previewDialog = new MusicCutDialog(getActivity(), songs.get(pos).getIcon(), songs.get(pos).getPackageName(), readDuration(new File(songs.get(pos).getPackageName())));
                        previewDialog.show();
                    }


                }
            });


        }


        /**
         * Copies into a new list, so the fragment's full list is never changed, then redraws every
         * row.
         */
        public void replaceSongs(List<AppInfo> list) {
            songs = new ArrayList<>();
            songs.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's current list, so after a search it reports only the matches.
            return songs.size();

        }

        /**
         * Looks up the row container and its two text views once per row view, so binding only
         * sets their text and listener.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;


            TextView titleView, durationView;

            public SongViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.mainlayout_default_song);
                titleView = (TextView) itemView.findViewById(R.id.audio_name_default_song);
                durationView = (TextView) itemView.findViewById(R.id.audio_duration_default_song);

            }
        }
    }
}
