/*
 * Robolectric tests of the music picker, MusicAddActivity. Its page is chosen either by the editor
 * button that starts it for a result or, when it is built directly, by OutputPaths.musicSource: 0
 * for bundled songs, 1 for device storage and 2 for online songs. Songs are written as files under
 * TestHost.SDCARD and device files reach the picker through the MediaStore provider, while the
 * online catalogue comes from a temporary folder served by a local HTTP server. returnToEditor
 * hands the picker's result back to the editor and reads which music it recorded. Other tests
 * check that players, cursors and wake locks are released and that failed loads can be retried.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Image;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ImageEvent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.LocalServer;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicAddActivityTest {
    /**
     * The Application from TestHost.setUp, used for resources and for denying or granting
     * permissions.
     */
    private Application app;
    /**
     * Set only by openFromEditor; tests that build the picker directly leave it null, so tearDown
     * skips it.
     */
    private ActivityController<VideoEditingActivity> editorRun;
    private VideoEditingActivity editor;
    /**
     * The editor's start-for-result request, replayed when the picker's result is handed back.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    @After
    public void tearDown() {
        // The editor leaves the event bus only when destroyed.
        if (editorRun != null) {
            editorRun.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor on two photos and taps one of its three music buttons. */
    private MusicAddActivity openFromEditor(int button) throws Exception {
        List<Image> images = new ArrayList<>();
        for (String colour : new String[]{"red", "blue"}) {
            File photo = TestHost.image(new File(TestHost.SDCARD, "DCIM/" + colour + ".png"), colour);
            images.add(new Image(photo.getName(), photo.getPath()));
        }
        EventBus.getDefault().postSticky(new ImageEvent(images));
        editorRun = Robolectric.buildActivity(VideoEditingActivity.class).setup();
        editor = editorRun.get();
        editor.findViewById(button).performClick();
        // The music button must start the picker for a result, or this returns null and the next
        // line fails.
        request = shadowOf(editor).getNextStartedActivityForResult();
        // Building from the editor's own intent keeps whatever extras the button put on it.
        MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class, request.intent).setup().get();
        idle();
        return music;
    }

    /** Hands the closed music screen's result to the editor; returns the music the editor selected. */
    private String returnToEditor(MusicAddActivity music) {
        // The picker must have finished itself with result code 234 before its result is passed
        // on.
        assertTrue(music.isFinishing());
        assertEquals(234, shadowOf(music).getResultCode());
        shadowOf(editor).receiveResult(request.intent, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        idle();
        // Empty string when the editor stored no selection.
        return editor.getSharedPreferences("PREFS", 0).getString("PREFS_MUSIC_SELECTED", "");
    }

    /** Puts an MP3 of the given length on storage, as a music app would; 0 s leaves an empty file. */
    private File addSong(String name, int seconds) throws Exception {
        File song = new File(TestHost.SDCARD, "Music/" + name);
        if (seconds > 0) {
            return TestHost.tone(song, seconds);
        }
        // Parent folders are made first, as createNewFile does not create them.
        song.getParentFile().mkdirs();
        song.createNewFile();
        return song;
    }

    @Test
    public void bundledSongPlaysAndUseHandsTempMp3ToTheEditor() throws Exception {
        MusicAddActivity music = openFromEditor(R.id.btn_defult_music);
        ListView list = music.findViewById(R.id.lv_default_song);
        // Five bundled songs fill the list.
        assertEquals(5, list.getChildCount());
        list.getChildAt(1).performClick();
        DefaultSongFragment page = (DefaultSongFragment) music.getSupportFragmentManager().findFragmentByTag("fragmentTag");
        // Tapping a row previews its song on the player owned by the fragment's adapter.
        assertTrue(page.adapter.mediaPlayer.isPlaying());

        list.getChildAt(1).findViewById(R.id.lay_use).performClick();
        // Use copies the song to temp.mp3 in the music background folder; its size must equal the
        // music2 raw resource, the song behind the second row.
        File temp = new File(FileUtils.getPath_Music_Background(), "temp.mp3");
        assertEquals(app.getResources().openRawResource(R.raw.music2).readAllBytes().length, temp.length());
        assertEquals("temp.mp3", returnToEditor(music));
    }

    @Test
    public void deviceSongsAreListedSearchedAndCutForTheEditor() throws Exception {
        addSong("Rain song.mp3", 6);
        addSong("Beat.mp3", 3);
        addSong("Lost.mp3", 0);
        MusicAddActivity music = openFromEditor(R.id.btn_offline_music);
        RecyclerView list = music.findViewById(R.id.rAll_storage_song);
        // The empty Lost.mp3 is not listed, which leaves the two songs that hold audio.
        assertEquals(2, list.getChildCount());
        assertEquals("Beat.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.audio_name_default_song)).getText().toString());
        // Beat.mp3 comes first, with its 3 s shown as 00:03.
        assertEquals("00:03", ((TextView) list.getChildAt(0).findViewById(R.id.audio_duration_default_song)).getText().toString());
        EditText search = music.findViewById(R.id.edit_search);
        search.setText("zzz");
        idle();
        // A search with no match empties the adapter and shows a toast.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No data found !!", ShadowToast.getTextOfLatestToast());
        search.setText("RAIN");
        idle();
        // RAIN matches Rain song.mp3, so the search ignores case.
        assertEquals(1, list.getChildCount());

        list.getChildAt(0).performClick();
        Dialog cut = ShadowDialog.getLatestDialog();
        // Tapping a device song opens the cut dialog titled with its file name, and using it
        // writes temp.mp3.
        assertEquals("Rain song.mp3", ((TextView) cut.findViewById(R.id.text_title)).getText().toString());
        cut.findViewById(R.id.use_music).performClick();
        assertTrue(new File(FileUtils.getPath_Music_Background(), "temp.mp3").isFile());
        assertEquals("temp.mp3", returnToEditor(music));
    }

    @Test
    public void cutCopiesTheDraggedRangesShareOfTheFile() throws Exception {
        File song = addSong("Ten.mp3", 10);
        // With no start intent, source 1 opens the picker on device songs.
        OutputPaths.musicSource = 1;
        MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
        idle();
        ((RecyclerView) music.findViewById(R.id.rAll_storage_song)).getChildAt(0).performClick();
        idle();
        Dialog cut = ShadowDialog.getLatestDialog();
        CrystalRangeSeekbar bar = cut.findViewById(R.id.rangeSeekbar);
        // Thumb centres run from one thumb radius in from each end; the bar spans 0..10 s.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        // Example: on a bar 324 px wide at density 1 the radius is 12 px and the track 300 px.
        // Dragging by 20% moves the left thumb 60 px to 2 s and the right thumb back 60 px to 8 s.
        float track = bar.getWidth() - 2 * radius;
        drag(bar, radius, radius + track * 0.2f);
        drag(bar, radius + track, radius + track * 0.8f);
        assertEquals("00:02", ((TextView) cut.findViewById(R.id.textViewStart)).getText().toString());
        assertEquals("00:08", ((TextView) cut.findViewById(R.id.textViewEnd)).getText().toString());

        cut.findViewById(R.id.use_music).performClick();
        // The duration is probed from the encoded file, not taken as the nominal 10 s, so the
        // expected share fits the real file.
        long durationMs = Math.round(Double.parseDouble(TestHost.probe(song, "format=duration")) * 1000);
        File temp = new File(FileUtils.getPath_Music_Background(), "temp.mp3");
        // The cut keeps the byte share of the 6 s range: a 160000-byte file lasting 10000 ms
        // should give 96000 bytes, within one byte.
        assertEquals(song.length() * 6000.0 / durationMs, temp.length(), 1.0);
        assertEquals(234, shadowOf(music).getResultCode());
    }

    private static void drag(View bar, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // Down, one move and up, all at the same instant and at y 10 inside the bar, so the thumb
        // under the down point follows to the end point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void refreshedDeviceListClosesItsQueriesAndSearchesOncePerKey() throws Exception {
        final List<Cursor> queries = new ArrayList<>();
        // Wraps the test MediaStore provider so every cursor it hands out is kept and can be
        // checked for closing afterwards.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                queries.add(super.query(uri, projection, selection, args, sortOrder));
                return queries.get(queries.size() - 1);
            }
        });
        addSong("Beat.mp3", 3);
        OutputPaths.musicSource = 1;
        MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
        idle();
        // What the swipe-to-refresh layout calls when the list is pulled down.
        ((SongListFragment) music.getSupportFragmentManager().findFragmentByTag("fragmentTag")).onRefresh();
        ((EditText) music.findViewById(R.id.edit_search)).setText("zzz");
        // The search text changed once, so exactly one no-match toast is shown.
        assertEquals(1, ShadowToast.shownToastCount());
        // Exactly two queries are made over the load, the refresh and the search, and each cursor
        // must be closed after use.
        assertEquals(2, queries.size());
        assertTrue(queries.get(0).isClosed() && queries.get(1).isClosed());
    }

    @Test
    public void interruptedStorageRequestLoadsNothingAndTheSettingsTripLoadsOnce() throws Exception {
        addSong("Rain song.mp3", 3);
        addSong("Beat.mp3", 3);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage is denied, so opening the device page asks for it.
        shadowOf(app).denyPermissions(storage);
        OutputPaths.musicSource = 1;
        ActivityController<MusicAddActivity> run = Robolectric.buildActivity(MusicAddActivity.class).setup();
        MusicAddActivity music = run.get();
        idle();
        // An interrupted request answers with empty arrays.
        music.onRequestPermissionsResult(shadowOf(music).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // With empty arrays the picker loads nothing and leaves the list without an adapter.
        idle();
        RecyclerView list = music.findViewById(R.id.rAll_storage_song);
        assertNull(list.getAdapter());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Taking the dialog's positive button, then granting storage as if in settings, lets the
        // next resume load both songs.
        idle();
        shadowOf(app).grantPermissions(storage);
        run.pause().resume();
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) music.findViewById(R.id.edit_search)).setText("rain");
        // After another pause and resume the list still reflects the rain search, holding one
        // song.
        run.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cutDialogReleasesItsPlayersAndWakeLockAndClosesOnAnUnplayableSong() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the code creates, in order, so later ones can be checked by
        // index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        addSong("Beat.mp3", 3);
        File broken = addSong("Broken.mp3", 0);
        // The file holds no audio, and the shadow player is told to fail on its data source.
        Files.write(broken.toPath(), "not audio".getBytes());
        // What a device's player says of a file that is not audio.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(broken.getPath())), new IOException("Prepare failed."));
        OutputPaths.musicSource = 1;
        MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
        idle();
        RecyclerView list = music.findViewById(R.id.rAll_storage_song);
        list.getChildAt(0).performClick();
        // Opening the cut dialog for the first row creates two players, the first of them already
        // released.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        // Cancelling the dialog releases its wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        list.getChildAt(1).performClick();
        idle();
        // For the unplayable second row the dialog closes on its own, its player (the fourth
        // created) is released and the wake lock is no longer held.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void bundledSongsReleaseTheirPlayersAndAStoppedRowShowsPlay() throws Exception {
        // Source 0 opens the picker on the bundled songs.
        OutputPaths.musicSource = 0;
        MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
        idle();
        ListView list = music.findViewById(R.id.lv_default_song);
        SongAdapter songs = ((DefaultSongFragment) music.getSupportFragmentManager().findFragmentByTag("fragmentTag")).adapter;
        list.getChildAt(1).performClick();
        MediaPlayer first = songs.mediaPlayer;
        list.getChildAt(2).performClick();
        MediaPlayer second = songs.mediaPlayer;
        // Tapping another row releases the player of the previous one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        idle();
        list.getChildAt(2).performClick();
        idle();
        // Tapping the playing row again stops and releases its player, and its icon goes back to
        // play_ic.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        ImageView icon = list.getChildAt(2).findViewById(R.id.iv_play);
        assertEquals(R.drawable.play_ic, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void onlineCategoriesBecomeTabsAndASongIsDownloadedPlayedAndUsed() throws Exception {
        File data = Files.createTempDirectory("catalogue").toFile();
        // Port 0 lets the server take any free port; it serves files from the temporary folder.
        HttpServer server = LocalServer.start(0, data);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            String[] names = {"Love", "Party", "Sad", "Birthday"};
            // The index numbers set the tab order: the tabs below come out sorted by them, Party
            // 1, Birthday 2, Sad 7, Love 8.
            int[] numbers = {8, 1, 7, 2};
            StringBuilder json = new StringBuilder("{\"Data\":[");
            for (int i = 0; i < names.length; i++) {
                // Each category's song is a tone of a different length, 2 to 5 s.
                TestHost.tone(new File(data, "audio/" + names[i] + " tone.mp3"), 2 + i);
                json.append(i > 0 ? "," : "").append("{\"Category\":\"").append(names[i])
                        .append("\",\"Audio\":\"").append(base).append("audio/").append(names[i])
                        .append(" tone.mp3\",\"Title\":\"").append(names[i]).append(" Tone\",\"Index Number\":")
                        .append(numbers[i]).append("}");
            }
            Files.write(new File(data, "audiostatus.json").toPath(), json.append("]}").toString().getBytes("UTF-8"));
            OnlineSongFragment.audioStatusUrl = base + "audiostatus";
            // Cleared so a catalogue and names kept in static fields by another test are not
            // reused.
            MainActivity.audioStatus = null;
            MainActivity.names.clear();

            MusicAddActivity music = openFromEditor(R.id.btn_online_music);
            // The reload button fetches the catalogue off the main thread, so the test waits for
            // the tabs to appear.
            music.findViewById(R.id.reload_online_song).performClick();
            final TabLayout tabs = music.findViewById(R.id.tabs);
            TestHost.waitFor(() -> tabs.getTabCount() == 4, 10);
            String[] shown = new String[4];
            for (int i = 0; i < 4; i++) {
                shown[i] = tabs.getTabAt(i).getText().toString();
            }
            assertEquals("Party Birthday Sad Love", String.join(" ", shown));

            // Selects the third tab, Sad.
            tabs.getTabAt(2).select();
            idle();
            ViewPager pager = music.findViewById(R.id.viewpager);
            // The selected page, where the pager scrolls to (drawing would finish the scroll).
            View page = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == 2 * pager.getWidth()) {
                    page = pager.getChildAt(i);
                }
            }
            final RecyclerView list = page.findViewById(R.id.main_recyclerView);
            ((EditText) page.findViewById(R.id.edit_search)).setText("zzz");
            // A no-match search empties the page, and clearing the search brings the Sad song
            // back.
            assertEquals(0, list.getAdapter().getItemCount());
            ((EditText) page.findViewById(R.id.edit_search)).setText("");
            idle();
            View row = list.getChildAt(0);
            assertEquals("Sad Tone", ((TextView) row.findViewById(R.id.audio_name_online_song)).getText().toString());

            row.findViewById(R.id.item_download).performClick();
            // The row shows its progress view while it downloads.
            assertEquals(View.VISIBLE, row.findViewById(R.id.custom_progress).getVisibility());
            TestHost.waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast()), 10);
            // After the download the row offers Use. The file is saved under the song's title in
            // the song directory, with the served file's size.
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lay_use).getVisibility());
            File song = new File(OnlineSongAdapter.getSongDirectory(), "Sad Tone.mp3");
            assertEquals(new File(data, "audio/Sad tone.mp3").length(), song.length());

            list.getChildAt(0).findViewById(R.id.iv_play).performClick();
            // Playback uses the adapter's static player.
            assertTrue(OnlineSongAdapter.mediaPlayer.isPlaying());
            list.getChildAt(0).findViewById(R.id.lay_use).performClick();
            // Use hands the title's file name back to the editor.
            assertEquals("Sad Tone.mp3", returnToEditor(music));
        } finally {
            // Stopped in finally so the port is freed even when a check fails.
            server.stop(0);
        }
    }

    @Test
    public void failedFetchAndDownloadCanBeRetriedAndAStoppedSongIsReleased() throws Exception {
        File data = Files.createTempDirectory("catalogue").toFile();
        HttpServer server = LocalServer.start(0, data);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // No catalogue file is in the folder yet.
            OnlineSongFragment.audioStatusUrl = base + "audiostatus";
            MainActivity.audioStatus = null;
            MainActivity.names.clear();
            OutputPaths.musicSource = 2;
            MusicAddActivity music = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
            idle();
            final View reload = music.findViewById(R.id.reload_layout);
            final OnlineSongFragment fragment = (OnlineSongFragment) music.getSupportFragmentManager().findFragmentByTag("fragmentTag");
            // The catalogue is not there yet: the server answers 404.
            music.findViewById(R.id.reload_online_song).performClick();
            // Waits for the loading dialog to close after the failed fetch; the reload layout must
            // then be showing.
            TestHost.waitFor(() -> !fragment.progressDialog.isShowing(), 10);
            assertEquals(View.VISIBLE, reload.getVisibility());

            Files.write(new File(data, "audiostatus.json").toPath(), ("{\"Data\":[{\"Category\":\"Love\",\"Audio\":\""
                    + base + "audio/love.mp3\",\"Title\":\"Love Tone\",\"Index Number\":1}]}").getBytes("UTF-8"));
            music.findViewById(R.id.reload_online_song).performClick();
            final TabLayout tabs = music.findViewById(R.id.tabs);
            // Once the catalogue is written, the same button builds a single Love tab.
            TestHost.waitFor(() -> tabs.getTabCount() == 1, 10);
            final RecyclerView list = ((ViewPager) music.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.main_recyclerView);
            final OnlineSongAdapter adapter = (OnlineSongAdapter) list.getAdapter();
            File song = new File(OnlineSongAdapter.getSongDirectory(), "Love Tone.mp3");

            // The song's file is not on the server yet.
            list.getChildAt(0).findViewById(R.id.item_download).performClick();
            // downloadState goes back to 0 when a download ends, whether it succeeded or failed.
            TestHost.waitFor(() -> adapter.downloadState == 0, 10);
            assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
            // A failed download leaves no file behind and shows the download button again.
            assertEquals(false, song.exists());
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_download).getVisibility());

            File served = TestHost.tone(new File(data, "audio/love.mp3"), 2);
            list.getChildAt(0).findViewById(R.id.item_download).performClick();
            TestHost.waitFor(() -> adapter.downloadState == 0, 10);
            assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
            // Once the file is served, the retry saves exactly its bytes.
            assertEquals(served.length(), song.length());

            // Play, then tap again to stop: the stopped player is released.
            list.getChildAt(0).findViewById(R.id.iv_play).performClick();
            MediaPlayer player = OnlineSongAdapter.mediaPlayer;
            assertTrue(player.isPlaying());
            list.getChildAt(0).findViewById(R.id.iv_play).performClick();
            // The second tap stops playback and releases the player.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        } finally {
            server.stop(0);
        }
    }
}
