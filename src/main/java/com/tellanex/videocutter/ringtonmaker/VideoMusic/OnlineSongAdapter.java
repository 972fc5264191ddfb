/*
 * Lists online songs in a RecyclerView and lets the user download, preview and pick one. Each row
 * looks for an mp3 named after the song title in an app folder under public Downloads: a missing
 * file shows a download button, and a present one shows a use button. Downloads run one at a time
 * through DownloadTask, gated by downloadState and downloadingPosition, which also decide which
 * row shows the progress ring when rows are rebound. Previews play through one static MediaPlayer
 * with playingIndex marking the row that shows the pause icon; togglePlay, stopPlayback, setSongs
 * and the use click release it. Picking a song stores its path and finishes the hosting activity
 * with result code 234.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OnlineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.SongViewHolder> {
    /**
     * Adapter position of the row whose download is running, -1 when none; binding shows the
     * progress ring only for this row.
     */
    public int downloadingPosition = -1;

    /**
     * 1 while a DownloadTask runs, 0 otherwise; download and play clicks start nothing new while
     * it is 1, so at most one download runs at a time.
     */
    public int downloadState = 0;

    /**
     * Position of the row whose preview is playing, -1 when none; binding shows the pause icon
     * only for this row.
     */
    public int playingIndex = -1;
    Context context;
    private ArrayList<SongItem> songs;
    /**
     * Static, so the player outlives this adapter; whoever releases it must also set it to null,
     * because every check before reuse tests for null.
     */
    public static MediaPlayer mediaPlayer;
    private PreferenceHelper prefs;
    public FragmentActivity activity;
    /**
     * Overwritten on each bind, so it only ever holds the file of the last bound row.
     */
    private File currentFile;

    public OnlineSongAdapter(Context context, ArrayList<SongItem> songs, FragmentActivity activity) {
        this.context = context;
        this.songs = songs;
        this.activity = activity;

        prefs = new PreferenceHelper(activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE));

    }

    /**
     * Returns the folder with a trailing separator so a file name can be appended directly; mkdir
     * creates only the last level and its result is not checked.
     */
    public static String getSongDirectory() {

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + File.separator + MyApplication.appName);

        if (!folder.exists()) {
            folder.mkdir();
        }
        return folder.getAbsolutePath() + File.separator;

    }

    /**
     * Wrapping title + ".mp3" in a File and taking getName keeps only the part after the last
     * separator, so a title "a/b" gives "b.mp3" inside the song folder. Binding, playing,
     * downloading and using a song all derive the file this way, so the title alone links a row to
     * its file.
     */
    private static String songPath(String title) {
        String name = new File(title + ".mp3").getName();
        return getSongDirectory() + name;
    }

    /**
     * Downloads one song to its title path off the main thread and drives the progress ring of
     * holder, the row that was bound when the download started.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        String url;
        String fileName;
        SongViewHolder holder;
        String filePath;

        public DownloadTask(String url, String fileName, SongViewHolder holder) {
            this.url = url;
            this.fileName = fileName;
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                int count, lengthOfFile;
                URL download_url = new URL(url);
                HttpURLConnection connection;
                connection = (HttpURLConnection) download_url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                // -1 when the server sends no length, which the progress check in the loop relies
                // on.
                lengthOfFile = connection.getContentLength();
                // Written to the same path binding checks, so the row switches controls once the
                // file exists.
                filePath = songPath(fileName);
                FileOutputStream fos = new FileOutputStream(new File(filePath));
                InputStream is = connection.getInputStream();
                byte data[] = new byte[1024];
                long total = 0;
                // Example: a length of 2048 and two 1024-byte reads publish "50" then "100"; total
                // is a long so total * 100 cannot overflow an int for large files.
                while ((count = is.read(data)) > 0) {
                    total += count;
                    // the length is -1 when the server does not send it
                    if (lengthOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    fos.write(data, 0, count);
                }

                fos.close();
                is.close();
                connection.disconnect();
            } catch (Exception e) {
                // nothing of a failed download stays, so the song can be downloaded again
                new File(songPath(fileName)).delete();
                return null;
            }

            return filePath;

        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Runs on the main thread with the percentage string published by doInBackground.
            holder.progressBar.setProgress(Integer.parseInt(values[0]));

        }

        @Override
        protected void onPostExecute(String downloadedPath) {

            // Only a completed file is handed to the media scanner.
            if (downloadedPath != null)
                scanMedia(downloadedPath);
            // Rebinding every row swaps the ring for the use button when the file exists, or back
            // to the download button when it was deleted.
            notifyDataSetChanged();
            Toast.makeText(context, downloadedPath != null ? "Download Successfully" : "Download Failed", Toast.LENGTH_SHORT).show();
            // The rebind requested above runs after this method returns, so it already sees no
            // download in progress.
            downloadState = 0;
            downloadingPosition = -1;
        }
    }

    /**
     * Asks the system media scanner to index the file; the completion callback does nothing.
     */
    private void scanMedia(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Creates a new player each call, so the caller must release any previous one first; prepare
     * is synchronous and blocks the calling thread until the file is ready.
     */
    public void playFile(String name) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(name);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // nothing plays, so no row keeps the pause icon
            playingIndex = -1;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The download writes its file as it goes, so the row being downloaded already has a file
        // and reaches the downloadingPosition check instead of the first branch.
        SongItem item = songs.get(position);
        holder.nameText.setText(item.getTitle());
        currentFile = new File(songPath(item.getTitle()));
        if (!currentFile.exists()) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.useButton.setVisibility(View.GONE);
        } else if (item.getLink().equals(songs.get(position).getLink())) {
            if (downloadingPosition == position) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.useButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.useButton.setVisibility(View.VISIBLE);
            }
        }

        // Set on every bind because a recycled row view keeps the icon of the row it last showed.
        if (playingIndex == position) {
            holder.playButton.setImageResource(R.drawable.pause_ic);
        } else
            holder.playButton.setImageResource(R.drawable.play_ic);

        // The position captured here is the one at bind time; the row and its play button both
        // toggle playback.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(item, holder, position);
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay(item, holder, position);
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click while another download runs is ignored.
                if (downloadState == 1) {
                } else {
                    String path = songPath(item.getTitle());
                    File mfile = new File(path);
                    if (!mfile.exists()) {
                        downloadState = 1;
                        downloadingPosition = position;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        new DownloadTask(item.getLink(), item.getTitle(), holder).execute(item.getLink());
                    }
                }

            }
        });

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preview is stopped and released before the screen is left.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                String use_song = songPath(item.getTitle());
                useSong(use_song);
            }
        });

    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_music_online, parent, false));
    }

    /**
     * For a missing file this starts a download, unless one already runs. For a present file it
     * releases any current player, then plays this row when nothing played, switches to this row
     * when another played, or leaves playback stopped when this row was already playing. Example:
     * playingIndex 3, tap row 5: the player is released, playingIndex becomes 5, row 5 plays and a
     * full rebind gives row 3 its play icon back; tapping row 5 again sets playingIndex to -1 and
     * nothing plays.
     */
    public void togglePlay(SongItem item, SongViewHolder holder, int position) {
        String path = songPath(item.getTitle());
        File mfile = new File(path);
        if (!mfile.exists()) {
            if (downloadState == 1) {
            } else {
                downloadState = 1;
                downloadingPosition = position;
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                new DownloadTask(item.getLink(), item.getTitle(), holder).execute(item.getLink());
            }
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playingIndex == -1) {
                holder.playButton.setImageResource(R.drawable.pause_ic);
                playingIndex = position;
                playFile(mfile.getAbsolutePath());

            } else
                 if (playingIndex != position) {
                holder.playButton.setImageResource(R.drawable.pause_ic);
                playingIndex = position;

                playFile(mfile.getAbsolutePath());
                notifyDataSetChanged();
            } else {
                // The player was already released above, so this tap only turns the icon back to
                // play.
                playingIndex = -1;
                holder.playButton.setImageResource(R.drawable.play_ic);
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Looks up the row views once per inflated view so binding can reuse them.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        DonutProgress progressBar;
        ImageView playButton, downloadButton, useButton;
        RelativeLayout layout;

        public SongViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.custom_progress);
            playButton = itemView.findViewById(R.id.iv_play);
            downloadButton = itemView.findViewById(R.id.item_download);
            useButton = itemView.findViewById(R.id.lay_use);
            nameText = itemView.findViewById(R.id.audio_name_online_song);
            layout = itemView.findViewById(R.id.mainlayout_online_song);
        }
    }

    /**
     * Resets playingIndex even when no player exists; the caller must rebind rows for the icons to
     * change.
     */
    public void stopPlayback() {
        playingIndex = -1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Copies the given songs into a new list, so later changes to the caller's list do not reach
     * the adapter; playingIndex is only reset when a player exists.
     */
    public void setSongs(List<SongItem> songs) {
        if (mediaPlayer != null) {
            playingIndex = -1;
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        this.songs = new ArrayList<>();
        this.songs.addAll(songs);
        notifyDataSetChanged();

    }

    /**
     * Publishes the choice through OutputPaths.tempAudioPath, the preferences (full path and file
     * name) and MusicAddActivity.lastTitle before finishing, so the receiving screen can read any
     * of them.
     */
    public void useSong(String use_song) {
        OutputPaths.tempAudioPath = use_song;
        File file = new File(use_song);
        prefs.putString("PREFS_MP3_PATH", file.getPath());
        prefs.putString("PREFS_MP3_LINK", file.getName());
        MusicAddActivity.lastTitle = file.getName();
        Intent returnIntent = new Intent(activity, VideoEditingActivity.class);
        activity.setResult(234, returnIntent);
        activity.finish();
    }

}
