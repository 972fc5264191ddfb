/*
 * Tests the photo picker, reached as the user reaches it, through the home screen's create button.
 * setUp serves stubs/server/data over a local HTTP server and points the online-song URL at it. It
 * also writes four PNGs in two albums (three in Holiday, one in Pets) and starts the picker with
 * the Intent that home launched. The gallery first lists albums, and tapping one lists its photos.
 * Tapping photos adds them to a strip and to the "Selected (n)" title, and back returns to the
 * album list before it closes the picker.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.PicRearrange.SelectPicSwapActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.OnlineSongFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import host.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPicActivityTest {

    private SelectPicActivity picker;
    /**
     * The server is kept so that tearDown can stop it after each test.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = LocalServer.start(0, new File("stubs/server/data"));
        // The static URL is set before MainActivity is built, so the home screen already uses the
        // local server.
        OnlineSongFragment.audioStatusUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/audiostatus";
        addImage("Holiday", "red");
        addImage("Holiday", "green");
        addImage("Holiday", "blue");
        addImage("Pets", "yellow");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_create).performClick();
        Intent create = shadowOf(home).getNextStartedActivity();
        // The picker is built from the very Intent that home started, so it gets the same extras
        // as on a real launch.
        picker = Robolectric.buildActivity(SelectPicActivity.class, create).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void addImage(String album, String colour) throws Exception {
        TestHost.image(new File(TestHost.SDCARD, "DCIM/" + album + "/" + colour + ".png"), colour);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView gallery() {
        return picker.findViewById(R.id.rv_gallery);
    }

    private String title() {
        return ((TextView) picker.findViewById(R.id.tv_selected_title)).getText().toString();
    }

    @Test
    public void picksPhotosFromAnAlbumAndOpensTheArrangeScreen() throws Exception {
        RecyclerView gallery = gallery();
        assertEquals(2, gallery.getChildCount());
        final ImageView thumb = gallery.getChildAt(0).findViewById(R.id.selectPic);
        // Holiday is the first row, with 3 photos, and Pets is the second, with 1.
        assertEquals("Holiday", ((TextView) gallery.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) gallery.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("1", ((TextView) gallery.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
        // This waits up to 10 s for the thumbnail to become a bitmap that was not made from the
        // create_slide_but drawable, which shows that the real image has loaded.
        TestHost.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.create_slide_but, 10);

        // Tapping an album swaps the rows for its three photos.
        gallery.getChildAt(0).performClick();
        idle();
        assertEquals(3, gallery.getChildCount());
        for (int i = 0; i < 3; i++) {
            gallery.getChildAt(i).performClick();
            idle();
        }
        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Selected (3)", title());

        // Clear asks first; confirming empties the strip and resets the count to 0.
        picker.findViewById(R.id.btn_clear).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, strip.getAdapter().getItemCount());
        assertEquals("Selected (0)", title());

        gallery.getChildAt(0).performClick();
        idle();
        // With only one photo selected, Next shows "No Photo Selected" and starts no activity.
        picker.findViewById(R.id.pick_image_next).performClick();
        idle();
        assertEquals("No Photo Selected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // After the photos at rows 0 and 2 are tapped, the arrange screen receives them in that
        // order: blue, then red.
        gallery.getChildAt(2).performClick();
        idle();
        picker.findViewById(R.id.pick_image_next).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelectPicSwapActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<SelectPic> pics = next.getParcelableArrayListExtra("selectphotolist");
        assertEquals(new File(TestHost.SDCARD, "DCIM/Holiday/blue.png").getPath(), pics.get(0).getPath());
        assertEquals(new File(TestHost.SDCARD, "DCIM/Holiday/red.png").getPath(), pics.get(1).getPath());
    }

    @Test
    public void aSecondTapOrTheStripUnselectsAndBackLeavesTheAlbumFirst() {
        RecyclerView gallery = gallery();
        // This opens Holiday and then taps row 0 twice, once before and once after tapping row 1,
        // so only row 1 ends up selected.
        gallery.getChildAt(0).performClick();
        idle();
        gallery.getChildAt(0).performClick();
        gallery.getChildAt(1).performClick();
        idle();
        gallery.getChildAt(0).performClick();
        idle();
        assertEquals("Selected (1)", title());
        assertEquals(View.GONE, gallery.getChildAt(0).findViewById(R.id.view_selected).getVisibility());
        assertEquals(View.VISIBLE, gallery.getChildAt(1).findViewById(R.id.view_selected).getVisibility());

        RecyclerView strip = picker.findViewById(R.id.rc_selected_photos);
        // Removing the photo from the strip also clears its mark in the gallery and shows the
        // strip's empty placeholder.
        strip.getChildAt(0).findViewById(R.id.img_remove).performClick();
        idle();
        assertEquals("Selected (0)", title());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.selected_photos_empty).getVisibility());
        assertEquals(View.GONE, gallery.getChildAt(1).findViewById(R.id.view_selected).getVisibility());

        // The first back press returns to the two album rows and keeps the picker open; only the
        // second one finishes it.
        picker.onBackPressed();
        idle();
        assertEquals(2, gallery.getChildCount());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}
