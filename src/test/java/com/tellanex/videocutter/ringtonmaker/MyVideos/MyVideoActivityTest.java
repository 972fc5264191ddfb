/*
 * Robolectric tests of the saved-videos screen. Each test writes MP4s with chosen modification
 * times into the folder that FileUtils reports, then launches the activity and waits for its
 * loader to hide the progress bar. It then drives the rows through clicks and the popup menu, and
 * checks the files on disk, the toasts, the dialogs and the started intents. The storage is
 * emptied before each test, so the screen only ever lists files that the test itself made.
 */
package com.tellanex.videocutter.ringtonmaker.MyVideos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoPlaying.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    /**
     * The folder the screen lists; it is resolved anew for each test.
     */
    private File folder;

    @Before
    public void setUp() {
        TestHost.setUp();
        // This is resolved after TestHost.setUp has emptied and mounted the storage, so the folder
        // lies inside the fresh storage for this test.
        folder = new File(FileUtils.getPath_SavedVideo());
    }

    /**
     * Makes a silent MP4 of the given length and fixes its modification time, which sets its place
     * in the newest-first list. For example, a file stamped 1_100_000_000_000 ms lists above one
     * stamped 1_000_000_000_000 ms.
     */
    private File video(String name, int seconds, long modified) throws Exception {
        File file = TestHost.video(new File(folder, name), seconds, false);
        // The time is set after ffmpeg has written the file, because writing the file would
        // replace it.
        file.setLastModified(modified);
        return file;
    }

    private MyVideoActivity open() throws Exception {
        MyVideoActivity screen = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        // The list is filled off the main thread. This polls every 100 ms, for at most 10 s, until
        // the progress bar is gone; the idle then runs any layout and adapter work that is still
        // posted.
        TestHost.waitFor(() -> screen.progressBar.getVisibility() == View.GONE, 10);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks an item, as a user does. */
    private static void menu(View row, int item) {
        // The row's own more-button must be clicked first, so that getLatestPopupMenu returns this
        // row's menu.
        row.findViewById(R.id.img_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never drawn, so the item is picked by calling its click listener through
        // the shadow.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMp4sNewestFirstAndPlaysAndSharesOne() throws Exception {
        File old = video("old.mp4", 2, 1_000_000_000_000L);
        File newest = video("new.mp4", 3, 1_100_000_000_000L);
        // A file that is not an MP4 sits in the folder, so the count of 2 shows that only MP4s are
        // listed.
        new File(folder, "notes.txt").createNewFile();
        MyVideoActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rcv_listvideo);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("new.mp4", text(first, R.id.txt_name_video));
        // A 3-second clip shows as minutes:seconds, "0:03".
        assertEquals("0:03", text(first, R.id.txt_duration));
        // The expected text is built with the screen's own size formatter, because the byte count
        // depends on what ffmpeg writes.
        assertEquals(Glob.getStringSizeLengthFile(newest.length()), text(first, R.id.txt_size));
        assertEquals("old.mp4", text(list.getChildAt(1), R.id.txt_name_video));
        assertEquals("0:02", text(list.getChildAt(1), R.id.txt_duration));

        // Clicking the row body starts the player and passes the file's path under the "filepath"
        // extra.
        first.findViewById(R.id.layout_slide_item).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newest.getPath(), play.getStringExtra("filepath"));

        menu(list.getChildAt(1), R.id.mnu_share);
        // Sharing starts a chooser, so the real send intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("file://" + old.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndAddsMp4() throws Exception {
        File clip = video("clip.mp4", 1, 1_000_000_000_000L);
        MyVideoActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rcv_listvideo);

        // A name field left empty is refused: a toast is shown, the dialog stays open and the file
        // is untouched.
        menu(list.getChildAt(0), R.id.mnu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("clip.mp4", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals("Please enter video name.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(clip.exists());

        // A bare name gets ".mp4" added, so the file becomes holiday.mp4 and its row updates in
        // place.
        name.setText("holiday");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(clip.exists());
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertEquals("Video renamed", ShadowToast.getTextOfLatestToast());
        assertEquals("holiday.mp4", text(list.getChildAt(0), R.id.txt_name_video));

        menu(list.getChildAt(0), R.id.mnu_rename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("trip.mp4");
        // Here the typed name already ends in ".mp4", and the file must come out as trip.mp4 with
        // no second extension.
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertTrue(new File(folder, "trip.mp4").exists());
        shadowOf(Looper.getMainLooper()).idle();

        // A newer file is written while the screen is open, and its length is kept to show that a
        // rename onto its name does not overwrite it.
        File other = video("other.mp4", 2, 1_100_000_000_000L);
        long otherLength = other.length();
        menu(list.getChildAt(0), R.id.mnu_rename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("other");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertTrue(new File(folder, "trip.mp4").exists());
        assertEquals(otherLength, other.length());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndRowAndAnEmptyListPromptsToCreate() throws Exception {
        File other = video("other.mp4", 1, 1_000_000_000_000L);
        File clip = video("clip.mp4", 1, 1_100_000_000_000L);
        MyVideoActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rcv_listvideo);

        // clip.mp4 is the newer of the two files, so it is row 0.
        menu(list.getChildAt(0), R.id.mnu_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure want to Delete Images?", shadowOf(ask).getMessage().toString());
        // Cancelling leaves the file on disk.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(clip.exists());

        menu(list.getChildAt(0), R.id.mnu_delete);
        // Confirming deletes the file and removes its row, so only other.mp4 is left.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.exists());
        assertEquals(1, list.getChildCount());
        assertEquals("other.mp4", text(list.getChildAt(0), R.id.txt_name_video));
        assertEquals("Video Delete Successfully...", ShadowToast.getTextOfLatestToast());

        // Once the folder is empty, a new screen shows the create-video prompt in place of the
        // list.
        other.delete();
        MyVideoActivity empty = open();
        assertEquals(View.VISIBLE, empty.createVideoLayout.getVisibility());
        assertEquals(View.GONE, empty.videoList.getVisibility());
    }
}
