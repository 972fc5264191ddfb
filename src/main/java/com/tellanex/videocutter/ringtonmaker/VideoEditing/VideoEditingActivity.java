/*
 * Runs a slideshow editing screen. It receives a list of images as a sticky EventBus event and
 * feeds their paths to the OpenGL preview view. The user can pick an effect, a per-image duration
 * and a background track, and all three are then handed to the save screen. State shared across
 * the callbacks is durationFrame (seconds per image), numberImage, maxTime, effectId and
 * audioPath, where an empty audioPath means no music. The usual order is: onCreate calls init,
 * which shows the progress dialog and sets the default 2s duration; onResume registers with
 * EventBus; the sticky ImageEvent then arrives and onEvent builds the preview. The renderer
 * reports progress and completion back through the RendererListener methods, which wrap their UI
 * work in runOnUiThread.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.EffectListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.OnPauseListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoEditingListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoEditingPresenter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoSpeedListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Adapter.VideoEffectAdapter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Adapter.VideoSpeedAdapter;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.ActivityComponent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.Constants;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.RendererListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Image;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ImageEvent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Music;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Music.SelectedMusic;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.OGLView;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.PermissionUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.SetTypeFace;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.ViewUtil;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.MusicAddActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;
import com.tellanex.videocutter.ringtonmaker.VideoSave.VideoSaveActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen controller acting as the presenter's view, the preview renderer's listener and the
 * listener for both the effect and speed adapters.
 */
public class VideoEditingActivity extends BaseActivity implements VideoEditingListener, RendererListener, EffectListener, VideoSpeedListener {
    private ImageView btn_back;
    private CardView btn_defult_music;
    private CardView btn_offline_music;
    private CardView btn_online_music;
    /**
     * Index chosen in the effect list; it is passed both to the preview view and to the save
     * screen.
     */
    private int effectId;
    String failMessage;
    String frameMessage;
    public List<Image> images;
    ImageView imgEffect;
    ImageView imgMusic;
    ImageView imgPlay;
    ImageView imgSpeed;
    /**
     * Set when leaving for the save screen or when paused, so that onResume restarts the preview
     * once and then clears it.
     */
    private boolean isOnPause;
    /**
     * Set true by the renderer through isVideoStarted and toggled by the play button; the
     * overlay-hiding runnable and oglViewClicked read it.
     */
    public boolean isPlaying;
    RelativeLayout layoutEffectCustom;
    RelativeLayout layoutPlay;
    RelativeLayout layoutPreview;
    LinearLayout layoutSpeedCustom;
    LinearLayout layout_music;
    /**
     * Music entries as loaded, optionally followed by the saved track, then any user-added track,
     * and always ending with the "choose your music" placeholder.
     */
    private List<Music> listMusic;
    private Dialog mBackDialog;
    private List<String> mListSpeed;
    private VideoSpeedAdapter mVideoSpeedAdapter;
    /**
     * Total video seconds (images × seconds per image); saveVideo asks for confirmation when this
     * is above 180.
     */
    private int maxTime;
    public MediaPlayer mediaPlayer;
    public int numberImage;
    /**
     * Number of entries before the placeholder at load time; selected positions below it store the
     * item's name, and positions at or above it store "Music On Device".
     */
    private int numberMusicExists;
    OGLView oglView;
    private OnPauseListener onPauseListener;
    VideoEditingPresenter presenter;
    private ProgressDialog processDialog;
    String processMessage;
    RecyclerView rvListEffect;
    private RecyclerView rvListSpeed;
    SelectedMusic selectedMusic;
    SeekBar timeBar;
    TextView txtEffect;
    TextView txtMaxTime;
    TextView txtMusic;
    TextView txtRuntime;
    TextView txtSpeed;
    TextView txtSpeedTotal;
    /**
     * Path of the chosen track; the empty string means no music, which is what isSelectedMusic
     * tests.
     */
    private String audioPath = "";
    /**
     * Playback position in milliseconds, saved on pause so that resumeAudio can seek back to it.
     */
    private int currentAudioTime = 0;
    /**
     * Seconds each image is shown; speed list index i maps to i + 1, so the default 2 corresponds
     * to index 1.
     */
    public int durationFrame = 2;
    /**
     * Created on the main thread with the activity, so posted runnables touch views on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled in initPreview and shared by the preview view and the save intent.
     */
    private ArrayList<String> listImagePath = new ArrayList<>();
    // Hides the play overlay a moment after it was shown while playing
    private Runnable runnableGoneImgPlay = new Runnable() {
        @Override
        public void run() {
            if (VideoEditingActivity.this.layoutPlay.getVisibility() == View.VISIBLE && VideoEditingActivity.this.isPlaying) {
                VideoEditingActivity.this.layoutPlay.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Backing list for the speed labels; because it is a field, each loadSpeedList call appends
     * another ten entries.
     */
    public ArrayList<String> strings = new ArrayList<>();

    // Answers the "back without saving" dialog: 1 = confirm, 2 = cancel
    class BackDialogCallback implements Handler.Callback {
        BackDialogCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                msg.what = 0;
                try {
                    // finish only schedules the teardown, so the dialog is still dismissed right
                    // after it.
                    VideoEditingActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (VideoEditingActivity.this.mBackDialog.isShowing()) {
                    VideoEditingActivity.this.mBackDialog.dismiss();
                }
            } else if (msg.what == 2) {
                msg.what = 0;
                if (VideoEditingActivity.this.mBackDialog.isShowing()) {
                    VideoEditingActivity.this.mBackDialog.dismiss();
                }
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_video_editing;
    }

    /**
     * Each of the three panel switchers shows its own panel and hides the other two. It then
     * resets all tab icons and highlights only its own tab.
     */
    private void showLayoutChooseMusic() {
        this.layout_music.setVisibility(View.VISIBLE);
        this.layoutSpeedCustom.setVisibility(View.GONE);
        this.layoutEffectCustom.setVisibility(View.GONE);
        setDefaultIcon();
        this.imgMusic.setImageResource(R.drawable.music_ic1);
        this.txtMusic.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void showLayoutChooseSpeed() {
        this.layoutSpeedCustom.setVisibility(View.VISIBLE);
        this.layout_music.setVisibility(View.GONE);
        this.layoutEffectCustom.setVisibility(View.GONE);
        setDefaultIcon();
        this.imgSpeed.setImageResource(R.drawable.speed_ic1);
        this.txtSpeed.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void showLayoutEffect() {
        this.layoutEffectCustom.setVisibility(View.VISIBLE);
        this.layout_music.setVisibility(View.GONE);
        this.layoutSpeedCustom.setVisibility(View.GONE);
        setDefaultIcon();
        this.imgEffect.setImageResource(R.drawable.effect_ic1);
        this.txtEffect.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Puts every tab back to its inactive icon and black text before the caller highlights one
     * tab.
     */
    private void setDefaultIcon() {
        this.imgSpeed.setImageResource(R.drawable.speed_ic);
        this.imgMusic.setImageResource(R.drawable.music_ic);
        this.imgEffect.setImageResource(R.drawable.effect_ic);
        this.txtSpeed.setTextColor(getResources().getColor(R.color.black));
        this.txtMusic.setTextColor(getResources().getColor(R.color.black));
        this.txtEffect.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Binds the views and routes their clicks to handleClick. It wires the three music buttons and
     * the back button, then sizes the preview, runs init and loads the music list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Font setup is wrapped separately so that a failure there does not stop the rest of
            // the screen from binding.
            SetTypeFace.setFontNB(this, this, R.id.txt_edit_title, R.id.txt_select_music, R.id.txt_speed_total, R.id.txt_speed, R.id.txt_music, R.id.txt_effect);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.txtRuntime = (TextView) findViewById(R.id.txt_runtime);
        this.txtMaxTime = (TextView) findViewById(R.id.txt_max_time);
        this.imgPlay = (ImageView) findViewById(R.id.img_play);
        this.imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        this.layoutPlay = (RelativeLayout) findViewById(R.id.layout_play);
        this.timeBar = (SeekBar) findViewById(R.id.time_bar);
        this.txtSpeedTotal = (TextView) findViewById(R.id.txt_speed_total);
        this.txtSpeed = (TextView) findViewById(R.id.txt_speed);
        this.imgSpeed = (ImageView) findViewById(R.id.img_speed);
        this.txtMusic = (TextView) findViewById(R.id.txt_music);
        this.txtEffect = (TextView) findViewById(R.id.txt_effect);
        this.imgEffect = (ImageView) findViewById(R.id.img_effect);
        this.imgMusic = (ImageView) findViewById(R.id.img_music);
        this.layout_music = (LinearLayout) findViewById(R.id.layout_music);
        this.layoutSpeedCustom = (LinearLayout) findViewById(R.id.layout_speed_custom);
        this.layoutPreview = (RelativeLayout) findViewById(R.id.layout_preview);
        this.rvListEffect = (RecyclerView) findViewById(R.id.list_effect);
        this.rvListSpeed = (RecyclerView) findViewById(R.id.list_speed);
        this.layoutEffectCustom = (RelativeLayout) findViewById(R.id.rl_effect_custom);
        this.oglView = (OGLView) findViewById(R.id.ogl_view);
        this.oglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        findViewById(R.id.rl_layout_choose_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        findViewById(R.id.rl_choose_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        findViewById(R.id.rl_choose_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditingActivity.this.handleClick(v);
            }
        });
        this.btn_defult_music = (CardView) findViewById(R.id.btn_defult_music);
        this.btn_defult_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // musicSource records which music source was opened: 0, 1 or 2 for the three
                // buttons.
                OutputPaths.musicSource = 0;
                Intent intent = new Intent(VideoEditingActivity.this, MusicAddActivity.class);
                intent.putExtra("checkboolean", true);
                intent.putExtra("checitem", 1);
                // Request code 234 is the one onActivityResult checks in order to reload the music
                // list.
                VideoEditingActivity.this.startActivityForResult(intent, 234);
            }
        });
        this.btn_offline_music = (CardView) findViewById(R.id.btn_offline_music);
        this.btn_offline_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutputPaths.musicSource = 1;
                Intent i = new Intent(VideoEditingActivity.this, MusicAddActivity.class);
                i.putExtra("checkboolean", true);
                i.putExtra("checitem", 1);
                VideoEditingActivity.this.startActivityForResult(i, 234);
            }
        });
        this.btn_online_music = (CardView) findViewById(R.id.btn_online_music);
        this.btn_online_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutputPaths.musicSource = 2;
                Intent i = new Intent(VideoEditingActivity.this, MusicAddActivity.class);
                i.putExtra("checkboolean", true);
                i.putExtra("checitem", 1);
                VideoEditingActivity.this.startActivityForResult(i, 234);
            }
        });
        this.btn_back = (ImageView) findViewById(R.id.btn_back);
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same confirm dialog as onBackPressed and installs BackDialogCallback
                // as Glob.deleteHandler, which receives the dialog's answer.
                VideoEditingActivity.this.mBackDialog = Glob.deleteDialog(VideoEditingActivity.this, "Back", "Are you sure you want to back without saving?");
                Glob.deleteHandler = new Handler(new BackDialogCallback());
                VideoEditingActivity.this.mBackDialog.show();
            }
        });
        this.processMessage = getResources().getString(R.string.process_message);
        this.failMessage = getResources().getString(R.string.video_create_faild);
        this.frameMessage = getResources().getString(R.string.frame_creating_message);
        // These three share one try, so an exception in customSizeOglView or init skips every call
        // after it.
        try {
            customSizeOglView();
            init();
            loadMusics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Makes the preview square once the layout width is known
    private void customSizeOglView() {
        this.layoutPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing runs only once; below API 16
                // only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    VideoEditingActivity.this.layoutPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    VideoEditingActivity.this.layoutPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // MATCH_PARENT width and a height equal to the measured width make the
                // preview square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, VideoEditingActivity.this.layoutPreview.getMeasuredWidth());
                VideoEditingActivity.this.oglView.setLayoutParams(params);
                // Both the preview view and its container get the same square params object.
                VideoEditingActivity.this.layoutPreview.setLayoutParams(params);
            }
        });
    }

    /**
     * Loads music only when both storage permissions are held. Otherwise, on API 23 and above, it
     * requests them with code 0, which onRequestPermissionsResult handles. Below API 23, without
     * the permissions, nothing is loaded.
     */
    private void loadMusics() {
        String[] listPermission = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionUtils.hasPermission(this, listPermission)) {
            this.presenter.loadMusic(this, this.prefs);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(listPermission, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code from the music picker, including a cancel.
        if (requestCode == 234) {
            loadMusics();
        }
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Records the choice in prefs and in audioPath, then hides the overlay, restarts the preview
     * and resets the progress bar. For example, with five loaded entries, choosing position 5 (a
     * user-added track) stores "Music On Device", while position 2 stores that item's own name.
     * Deselecting stores "None", clears the path and releases the player.
     */
    @Override
    public void onMusicSelected(Music music, int position) {
        if (music.isSelected()) {
            this.audioPath = music.getPath();
            if (position < this.numberMusicExists) {
                this.prefs.putString("PREFS_MUSIC_SELECTED", music.getName());
            } else {
                this.prefs.putString("PREFS_MUSIC_SELECTED", "Music On Device");
            }
        } else {
            this.prefs.putString("PREFS_MUSIC_SELECTED", "None");
            this.audioPath = "";
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
        }
        this.layoutPlay.setVisibility(View.GONE);
        // resetPreview replays audio from the start when a path is set, so a new choice is heard
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoEditingActivity.this.resetPreview();
            }
        });
        resetProgressbar();
    }

    /**
     * Applies a speed index from the adapter. durationFrame changes only once images have arrived.
     * If images × seconds would exceed Constants.videoLength, a delayed step instead picks
     * videoLength / numberImage, rounded down by integer division, and moves the adapter selection
     * to that value minus one. For example, with a limit L and 50 images, the duration becomes
     * L/50 rounded down.
     */
    @Override
    public void onSpeedSelected(int position) {
        this.layoutPlay.setVisibility(View.GONE);
        if (this.images != null) {
            this.durationFrame = position + 1;
        }
        // The player is released before restarting because both resetPreview and playAudio create
        // a fresh one.
        if (isSelectedMusic() && this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // With no images yet, numberImage is 0, so the speed is applied directly and the total
        // stays 0.
        if (this.images == null || this.durationFrame * this.numberImage <= Constants.videoLength) {
            updateSlideInfoWithSpeed(position);
            resetPreview();
            this.oglView.updateDuration(this.durationFrame);
        } else {
            // Video would exceed 240 seconds: fall back to the longest allowed frame duration
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoEditingActivity.this.durationFrame = Constants.videoLength / VideoEditingActivity.this.numberImage;
                    VideoSpeedAdapter.selectedPos = VideoEditingActivity.this.durationFrame - 1;
                    VideoEditingActivity.this.mVideoSpeedAdapter.notifyDataSetChanged();
                    VideoEditingActivity.this.updateSlideInfoWithSpeed(VideoSpeedAdapter.selectedPos);
                    VideoEditingActivity.this.oglView.updateDuration(VideoEditingActivity.this.durationFrame);
                    VideoEditingActivity.this.resetPreview();
                }
            }, 500);
            // The toast shows right away, while the clamped speed is applied 500 ms later.
            Toast.makeText(this, R.string.limited_time, Toast.LENGTH_SHORT).show();
        }
        if (isSelectedMusic()) {
            // resetPreview has already started audio, so this call releases that player and starts
            // a new one from the beginning.
            playAudio();
        }
        resetProgressbar();
    }

    /**
     * Selects and applies each entry whose name occurs inside MusicAddActivity.lastTitle, which is
     * a substring test. It then clears lastTitle so that following entries and later loads no
     * longer match it.
     */
    private void showListMusic(List<Music> listMusic) {
        for (int i = 0; i < listMusic.size(); i++) {
            if (MusicAddActivity.lastTitle.contains(listMusic.get(i).getName())) {
                listMusic.get(i).setSelected(true);
                onMusicSelected(listMusic.get(i), i);
                MusicAddActivity.lastTitle = "";
            }
        }
    }

    private Music getChooseYourMusicItem() {
        // Placeholder appended as the last list entry so that the user can open their own music.
        return new Music(getResources().getString(R.string.choose_your_music), "", false, true, false, false);
    }

    /**
     * Stores the effect index, resets the time display to zero, passes the index to the preview
     * view and restarts the preview from the start.
     */
    @Override
    public void onEffectSelected(int position) {
        this.layoutPlay.setVisibility(View.GONE);
        this.effectId = position;
        this.timeBar.setProgress(0);
        this.txtRuntime.setText(ViewUtil.convertTime(0L));
        this.oglView.setEffectId(this.effectId);
        resetPreview();
    }

    /**
     * Sends the image paths, audio path (empty when no music), seconds per image and effect index
     * to the save screen. It sets isOnPause so that coming back restarts the preview, then pauses
     * the GL view.
     */
    private void openRender() {
        this.isOnPause = true;
        Intent intent = new Intent(getApplicationContext(), VideoSaveActivity.class);
        intent.putStringArrayListExtra("EXTRA_LIST_IMAGE_PATH", this.listImagePath);
        intent.putExtra("EXTRA_AUDIO_PATH", this.audioPath);
        intent.putExtra("EXTRA_DURATION_FRAMES", this.durationFrame);
        intent.putExtra("EXTRA_EFFECT_ID", this.effectId);
        startActivity(intent);
        this.oglView.pause();
    }

    /**
     * Deletes two preview files from the public Downloads folder; onResume calls this each time
     * the screen resumes.
     */
    private void clearVideo() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File file = new File(path + "/SlideShow_preview.mp4");
        if (file.exists()) {
            file.delete();
        }
        String path_m = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File file_m = new File(path_m + "/SlideShow_preview_music.mp4");
        if (file_m.exists()) {
            file_m.delete();
        }
    }

    /**
     * Single click dispatcher keyed by view id; clicks on unknown ids are ignored.
     */
    public void handleClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:
                imgPlayPauseClicked();
                return;
            case R.id.btn_save:
                saveVideo();
                return;
            case R.id.rl_layout_choose_music:
                showLayoutChooseMusic();
                return;
            case R.id.rl_choose_speed:
                showLayoutChooseSpeed();
                return;
            case R.id.rl_choose_effect:
                showLayoutEffect();
                return;
            case R.id.ogl_view:
                oglViewClicked();
                return;
            default:
                return;
        }
    }

    /**
     * If the overlay is visible while paused, a tap leaves it shown so the play button stays
     * reachable. Each tap that shows the overlay posts its own hide runnable, and that runnable
     * only hides the overlay while playing.
     */
    private void oglViewClicked() {
        // A tap shows the overlay and schedules it to hide after 2 seconds.
        if (this.layoutPlay.getVisibility() == View.GONE) {
            this.layoutPlay.setVisibility(View.VISIBLE);
            if (this.isPlaying) {
                this.imgPlay.setImageResource(R.drawable.pause_ic);
            } else {
                this.imgPlay.setImageResource(R.drawable.play_ic);
            }
            this.handler.postDelayed(this.runnableGoneImgPlay, 2000);
        } else if (this.isPlaying) {
            this.layoutPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Pausing stores the audio position in milliseconds before releasing the player. Playing hides
     * the overlay, resumes the GL view and resumes the audio.
     */
    private void imgPlayPauseClicked() {
        if (this.isPlaying) {
            this.isPlaying = false;
            this.imgPlay.setImageResource(R.drawable.play_ic);
            this.oglView.pause();
            if (isSelectedMusic()) {
                if (this.mediaPlayer != null) {
                    this.currentAudioTime = this.mediaPlayer.getCurrentPosition();
                }
                stopAudio();
                return;
            }
            return;
        }
        this.imgPlay.setImageResource(R.drawable.pause_ic);
        this.layoutPlay.setVisibility(View.GONE);
        this.isPlaying = true;
        this.oglView.resume();
        if (isSelectedMusic()) {
            resumeAudio();
        }
    }

    /**
     * Works only when a player reference already exists, including one that has been released. It
     * builds a fresh looping player and seeks to the saved position; without an earlier player, no
     * audio starts.
     */
    private void resumeAudio() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setLooping(true);
            try {
                this.mediaPlayer.setDataSource(this.audioPath);
                this.mediaPlayer.prepare();
                this.mediaPlayer.seekTo(this.currentAudioTime);
                this.mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Above 180 seconds it shows a confirmation dialog: message 1 opens the save screen and 2 only
     * dismisses. For example, 100 images at 2s give 200, so the dialog appears. Duration, total
     * time and effect are written to prefs right after the dialog is shown, whatever the answer.
     */
    private void saveVideo() {
        if (this.maxTime > 180) {
            final Dialog mWarningDialog = Glob.deleteDialog(this, "Warning", "Duration of video is fairly long it will take a few minutes to complete. Are you sure to proceed?");
            Glob.deleteHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        msg.what = 0;
                        try {
                            VideoEditingActivity.this.openRender();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mWarningDialog.isShowing()) {
                            mWarningDialog.dismiss();
                        }
                    } else if (msg.what == 2) {
                        msg.what = 0;
                        if (mWarningDialog.isShowing()) {
                            mWarningDialog.dismiss();
                        }
                    }
                    return false;
                }
            });
            mWarningDialog.show();
        } else {
            openRender();
        }
        this.prefs.putInt("PREFS_DURATION", this.durationFrame);
        this.prefs.putInt("PREFS_TIME_VIDEO", this.maxTime);
        this.prefs.putInt("PREFS_POSITION_EFFECT", this.effectId);
    }

    private void initPreview() {
        this.oglView = (OGLView) findViewById(R.id.ogl_view);
        // This is the total preview length in seconds, images ×
        // seconds per image. For example, 10 images at 2s give 20.
        int totalSeconds = this.numberImage * this.durationFrame;
        for (int i = 0; i < this.numberImage; i++) {
            // Paths are appended, so the list matches the images only while this runs once per
            // image list.
            this.listImagePath.add(this.images.get(i).getPath());
        }
        this.oglView.setNumberImage(this.numberImage);
        this.oglView.setSeconds(totalSeconds);
        this.oglView.setListImages(this.listImagePath);
        this.oglView.setRendererListener(this);
        this.oglView.init();
        this.timeBar.setMax(totalSeconds);
        this.txtMaxTime.setText(ViewUtil.convertTime(totalSeconds));
        try {
            if (this.processDialog != null) {
                if (!this.processDialog.isShowing()) {
                    this.processDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // update runs 150 ms later through a new main-thread Handler, after init has been called
        // on the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                oglView.update();
            }
        }, 150);
    }

    private void stopAudio() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
    }

    /**
     * Resets the music pref to "None" and opens the effect panel with both lists built. It shows
     * the progress dialog, which stays up until dismissDialog, and applies the default 2s speed.
     * Because this runs before any images arrive, numberImage is still 0 and the totals start at 0
     * until onEvent recomputes them.
     */
    public void init() {
        this.prefs.putString("PREFS_MUSIC_SELECTED", "None");
        showLayoutEffect();
        createListEffect();
        customSpeed();
        try {
            this.processDialog = new ProgressDialog(this);
            Window window = this.processDialog.getWindow();
            if (window != null) {
                // The feature has to be requested before the dialog is shown.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
            this.processDialog.setMessage(this.frameMessage);
            this.processDialog.setCancelable(false);
            if (!this.processDialog.isShowing()) {
                this.processDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.effectId = 0;
        this.layoutPlay.setVisibility(View.GONE);
        updateSlideInfo();
    }

    private void createListEffect() {
        // The adapter receives this activity as its listener, so a tap comes back to
        // onEffectSelected.
        this.rvListEffect.setAdapter(new VideoEffectAdapter(this.presenter.loadEffect(), this, this));
    }

    private void customSpeed() {
        this.mListSpeed = loadSpeedList();
        this.rvListSpeed.setVisibility(View.VISIBLE);
        // The adapter's static selectedPos is set from durationFrame, so the default 2 preselects
        // index 1 ("2s").
        VideoSpeedAdapter.selectedPos = this.durationFrame - 1;
        this.mVideoSpeedAdapter = new VideoSpeedAdapter(this.mListSpeed, this, this);
        // The list is horizontal and laid out in reverse.
        this.rvListSpeed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        this.rvListSpeed.setAdapter(this.mVideoSpeedAdapter);
    }

    /**
     * The labels run from "1s" to "10s", so index i means i + 1 seconds, which matches
     * durationFrame = position + 1.
     */
    public List<String> loadSpeedList() {
        strings.add("1s");
        strings.add("2s");
        strings.add("3s");
        strings.add("4s");
        strings.add("5s");
        strings.add("6s");
        strings.add("7s");
        strings.add("8s");
        strings.add("9s");
        strings.add("10s");
        return strings;
    }

    @Override
    public void previewComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoEditingActivity.this.resetPreview();
            }
        });
    }

    /**
     * Releases audio and resets the progress bar. If no image list has arrived it closes the
     * screen, and it forwards the pause to a registered listener; the whole body is inside a try
     * so that a failing step only logs.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            this.isOnPause = true;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            resetProgressbar();
            if (this.images == null) {
                finish();
            }
            if (this.onPauseListener != null) {
                this.onPauseListener.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMusicLoading() {
    }

    @Override
    public void hideMusicLoading() {
    }

    /**
     * Recomputes maxTime as the plain product and builds the label from resource strings. For
     * example, 10 images at 2s give a total of "20s".
     */
    private void showTextForSeekbar() {
        this.maxTime = this.numberImage * this.durationFrame;
        this.txtSpeedTotal.setText(getResources().getString(R.string.speed) + " " + this.durationFrame + getResources().getString(R.string.total_time) + " " + this.maxTime + "s");
    }

    /**
     * Sticky delivery lets an event posted before onResume registers still arrive. All sticky
     * events are removed afterwards, so a later registration does not rebuild the preview from the
     * same list.
     */
    @Subscribe(sticky = true)
    public void onEvent(ImageEvent imageEvent) {
        try {
            if (!(this.processDialog == null || this.processDialog.isShowing())) {
                this.processDialog.setMessage(this.frameMessage);
                this.processDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.images = imageEvent.getImages();
        // With an empty list, numberImage is 0 and the preview total becomes 0 seconds.
        this.numberImage = this.images.size();
        initPreview();
        showTextForSeekbar();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * When the PREFS_FINISH_EDIT flag is set, the screen closes and the flag is cleared. Otherwise
     * it registers for events, restarts the preview once after a pause or save, deletes the
     * preview files and hides the overlay.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.prefs.getBoolean("PREFS_FINISH_EDIT")) {
                finish();
                this.prefs.putBoolean("PREFS_FINISH_EDIT", false);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (this.isOnPause) {
                this.isOnPause = false;
                resetPreview();
            }
            clearVideo();
            this.layoutPlay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onResume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onImageClick() {
    }

    /**
     * Shows the same confirm dialog as the back button instead of closing straight away.
     */
    @Override
    public void onBackPressed() {
        this.mBackDialog = Glob.deleteDialog(this, "Back", "Are you sure you want to back without saving?");
        Glob.deleteHandler = new Handler(new BackDialogCallback());
        this.mBackDialog.show();
    }

    @Override
    public void isVideoStarted() {
        this.isPlaying = true;
    }

    @Override
    public void loadingImage(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoEditingActivity.this.processDialog.setMessage(VideoEditingActivity.this.frameMessage + " " + position + "/" + VideoEditingActivity.this.numberImage);
            }
        });
    }

    @Override
    public void loadedAllImage() {
        // The effect list is shown only after the renderer reports that every image is loaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoEditingActivity.this.rvListEffect.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showListYourMusic() {
        stopAudio();
        this.audioPath = "";
        this.selectedMusic.show();
    }

    /**
     * Trims the list to numberMusicExists - 1 entries, then adds the new track and the
     * placeholder. For example, with numberMusicExists 5 and 6 entries, the loop removes two,
     * leaving 4, then the additions bring it back to 6, so the last loaded entry is replaced. The
     * path and name are saved so that onDataLoaded adds this track on the next load.
     */
    public void addYourMusic(Music music) {
        while (this.listMusic.size() >= this.numberMusicExists) {
            this.listMusic.remove(this.listMusic.size() - 1);
        }
        music.setPlaying(false);
        this.listMusic.add(music);
        this.listMusic.add(getChooseYourMusicItem());
        showListMusic(this.listMusic);
        this.prefs.putString("PREFS_MP3_PATH", music.getPath());
        this.prefs.putString("PREFS_MP3_LINK", music.getName());
    }

    /**
     * time is in seconds; reaching images × seconds wraps the bar and label back to 0. For
     * example, with 10 images at 2s, a time of 20 shows as 0.
     */
    @Override
    public void updateSeekbarTime(int time) {
        this.timeBar.setProgress(time);
        if (time == this.durationFrame * this.numberImage) {
            this.timeBar.setProgress(0);
            time = 0;
        }
        final int finalTime = time;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VideoEditingActivity.this.txtRuntime.setText(ViewUtil.convertTime(finalTime));
            }
        });
    }

    /**
     * Only acts when a path is set. It releases any old player and starts a new looping one from
     * the beginning, unlike resumeAudio, which seeks.
     */
    public void playAudio() {
        if (this.audioPath.length() > 0) {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setLooping(true);
            try {
                this.mediaPlayer.setDataSource(this.audioPath);
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPlayError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoEditingActivity.this, R.string.music_play_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    /**
     * Pauses, resets and resumes the GL view so the preview starts over, then restarts the audio
     * from the start when music is chosen.
     */
    public void resetPreview() {
        this.oglView = (OGLView) findViewById(R.id.ogl_view);
        try {
            this.oglView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.oglView.reset();
        this.oglView.onResume();
        if (isSelectedMusic()) {
            playAudio();
        }
    }

    public boolean isSelectedMusic() {
        return !this.audioPath.equals("");
    }

    @Override
    public void onDataLoaded(List<Music> listMusic) {
        if (listMusic != null) {
            if (new File(this.prefs.getString("PREFS_MP3_PATH")).exists()) {
                listMusic.add(new Music(this.prefs.getString("PREFS_MP3_LINK"), this.prefs.getString("PREFS_MP3_PATH"), false, false, false, true));
            }
            this.numberMusicExists = listMusic.size();
            this.listMusic = listMusic;
            listMusic.add(getChooseYourMusicItem());
            showListMusic(listMusic);
        }
    }

    /**
     * Closes the progress dialog opened by init or onEvent; any exception from the dialog is only
     * logged.
     */
    @Override
    public void dismissDialog() {
        try {
            if (this.processDialog != null && this.processDialog.isShowing()) {
                this.processDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                if (PermissionUtils.checkGranted(grantResults)) {
                    this.presenter.loadMusic(this, this.prefs);
                    return;
                } else {
                    // Without storage access the screen cannot list music, so it closes after the
                    // long toast.
                    Toast.makeText(this, R.string.permission_alert, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void attachView() {
        this.presenter.attachView(this);
    }

    @Override
    public void detachPresenter() {
        this.presenter.detachView();
    }

    public void resetProgressbar() {
        this.timeBar.setProgress(0);
        this.txtRuntime.setText(ViewUtil.convertTime(0L));
    }

    /**
     * Sets seconds per image to position + 1 and caps the bar maximum at Constants.videoLength.
     * showTextForSeekbar then sets maxTime back to the uncapped product, while the bar keeps the
     * capped maximum. For example, 3 images at position 4 give 5s each and a total of 15.
     */
    public void updateSlideInfoWithSpeed(int position) {
        this.durationFrame = position + 1;
        this.maxTime = this.numberImage * this.durationFrame;
        if (this.maxTime > Constants.videoLength) {
            this.maxTime = Constants.videoLength;
        }
        this.timeBar.setMax(this.maxTime);
        this.txtMaxTime.setText(ViewUtil.convertTime(this.maxTime));
        showTextForSeekbar();
    }

    /**
     * Same computation as updateSlideInfoWithSpeed with a fixed 2 seconds per image.
     */
    public void updateSlideInfo() {
        this.durationFrame = 2;
        this.maxTime = this.numberImage * this.durationFrame;
        if (this.maxTime > Constants.videoLength) {
            this.maxTime = Constants.videoLength;
        }
        this.timeBar.setMax(this.maxTime);
        this.txtMaxTime.setText(ViewUtil.convertTime(this.maxTime));
        showTextForSeekbar();
    }

}
