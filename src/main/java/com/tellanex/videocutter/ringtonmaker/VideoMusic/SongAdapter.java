/*
 * Backs the list of bundled tracks, where each row has a title, a play/pause toggle and a use
 * button. onSongClick plays a track straight from the package resources, one MediaPlayer at a
 * time, and stores the playing row in playingPosition; getView reads it to choose each row's icon.
 * The use button copies the track's raw resource into temp.mp3 under a Downloads subfolder.
 * useSong then stops playback, records the path in OutputPaths, the preferences and
 * MusicAddActivity.lastTitle, and finishes the host with result code 234.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tellanex.videocutter.ringtonmaker.Default.MyApplication;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SongAdapter extends BaseAdapter {
    /**
     * Index of the row whose track is playing, or -1 when none is. getView shows the pause icon
     * only on that row.
     */
    public int playingPosition=-1;
    /**
     * Each getView call overwrites these, so they point at the last row drawn, which may not be
     * the row clicked. The notifyDataSetChanged after each click redraws every row with the
     * correct icon.
     */
    ImageView playIcon,useIcon;
    ArrayList<String> songNames;
    Context context;
    public MediaPlayer mediaPlayer;
    private PreferenceHelper preferences;
    FragmentActivity host;

    public SongAdapter(Context context, ArrayList<String> songNames, FragmentActivity host) {
        this.context = context;
        this.songNames = songNames;
        this.host = host;
        preferences = new PreferenceHelper(host.getSharedPreferences("PREFS", Context.MODE_PRIVATE));
    }



    /**
     * Copies the raw resource to path in chunks of up to 1024 bytes. It then records path as the
     * temp audio and hands it to useSong, which closes the host. A failed read or write ends the
     * copy with the exception, and useSong is not called.
     */
    private void CopyRAWtoSDCard(int id, String path) throws IOException {
        OutputPaths.tempAudioPath=path;
        InputStream in = this.context.getResources().openRawResource(id);
        FileOutputStream out = new FileOutputStream(path);
        byte[] buff = new byte[1024];
        while (true) {
            try {
                int read = in.read(buff);
                if (read <= 0) {
                    break;
                }
                out.write(buff, 0, read);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
        in.close();
        out.close();
        useSong(path);
    }

    public static String getSaveDirectory() {
        // Builds Downloads/<appName>/ on external storage. mkdir creates only the last folder
        // level, and the returned path ends with a separator.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + MyApplication.appName);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public void prepareMusic(int position) {
        String data_dir_music_background = getSaveDirectory() + "/" + "data_music_background/";
        try {
            File fileDir = new File(data_dir_music_background);
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case. If neither holds, nothing is copied and no message is shown.
            if (fileDir.mkdirs() || fileDir.isDirectory()) {
                // Every use overwrites the same temp.mp3.
                CopyRAWtoSDCard(DefaultSongFragment.musicResIds[position], data_dir_music_background + "temp.mp3");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy only shows a toast, and the host stays open.
            Toast.makeText(context, "This song cannot be used", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Plays the raw resource straight from the package through an android.resource URI. Any
     * earlier player must already have been released by the caller. Failures are only printed.
     */
    public void playMusic(int position)
    {

        mediaPlayer= new MediaPlayer();

        Uri uri = Uri.parse("android.resource://"
                + context.getPackageName() + "/" + DefaultSongFragment.musicResIds[position]);
        try {
            mediaPlayer.setDataSource(context.getApplicationContext(), uri);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopMusic()
    {
        // DefaultSongFragment.onPause calls this. It clears the playing row and redraws the list,
        // so every row shows play.
        playingPosition=-1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Clicking the playing row stops it, and clicking any other row switches playback to that row.
     * The current player is always stopped and released first.
     */
    public void onSongClick(int position)
    {
        // Example: with row 2 playing, clicking row 4 stops row 2 and plays row 4. Clicking row 4
        // again leaves nothing playing and sets playingPosition back to -1.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(playingPosition==-1) {
            playIcon.setImageResource(R.drawable.pause_ic);
            playingPosition=position;
            playMusic(position);
            notifyDataSetChanged();
        }
        else
        {
            if(playingPosition!=position) {
                playIcon.setImageResource(R.drawable.pause_ic);
                playingPosition = position;
                playMusic(position);
                notifyDataSetChanged();
            }
            else {
                // The player was already stopped above, so only the state and the icons change
                // here; the redraw shows the play icon on every row.
                playingPosition = -1;

                playIcon.setImageResource(R.drawable.play_ic);
                notifyDataSetChanged();

            }
        }
    }

    public void useSong(String path)
    {
        // Playback stops before the host finishes, so no player is left running after the list
        // closes.
        playingPosition=-1;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        OutputPaths.tempAudioPath=path;
        File file=new File(path);
        preferences.putString("PREFS_MP3_PATH", file.getPath());
        preferences.putString("PREFS_MP3_LINK", file.getName());
        MusicAddActivity.lastTitle=file.getName();

        // The host finishes with result code 234 and an intent naming VideoEditingActivity.
        Intent intent = new Intent(host, VideoEditingActivity.class);
        host.setResult(234,intent);
        host.finish();
    }

    @Override
    public int getCount() {
        return songNames.size();
    }

    @Override
    public Object getItem(int position) {
        return songNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position also serves as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so each listener captures the
        // position of its own call.
        View view = LayoutInflater.from(context).inflate(R.layout.row_default_song, parent, false);

        TextView audioName = (TextView) view.findViewById(R.id.audio_name_def_song);
        useIcon = (ImageView)view.findViewById(R.id.lay_use);
        playIcon=(ImageView)view.findViewById(R.id.iv_play);

        audioName.setText(songNames.get(position));

        if(playingPosition==position) {
            playIcon.setImageResource(R.drawable.pause_ic);
        } else{
            playIcon.setImageResource(R.drawable.play_ic);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSongClick(position);
            }
        });

        useIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareMusic(position);
            }
        });

        return view;
    }
}
