/*
 * Tests the screen where picked photos are put in order. open() builds that screen the way the
 * picker does, from an Intent that carries a SelectPic list under "selectphotolist", and other
 * tests can call it too. The test drags the first photo to the last place with a long press, then
 * deletes photos until two are left, where a further delete is refused with a dialog. Finally it
 * checks that Next starts the editor and posts a sticky ImageEvent that holds the photos in their
 * new order.
 */
package com.tellanex.videocutter.ringtonmaker.PicRearrange;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPic;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.TestHost;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ImageEvent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPicSwapActivityTest {
    /** The arrange screen as the picker opens it, with one photo per colour in that order. */
    public static SelectPicSwapActivity open(String... colours) throws Exception {
        // Each colour becomes DCIM/Camera/<colour>.png. The ids start at 1, so that red, green and
        // blue get 1, 2 and 3.
        ArrayList<SelectPic> pics = new ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            File file = TestHost.image(new File(TestHost.SDCARD, "DCIM/Camera/" + colours[i] + ".png"), colours[i]);
            pics.add(new SelectPic(i + 1, file.getPath(), file.getName(), false));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPicSwapActivity.class)
                .putParcelableArrayListExtra("selectphotolist", pics);
        SelectPicSwapActivity swap = Robolectric.buildActivity(SelectPicSwapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return swap;
    }

    /** A touch on the grid at the given height of one of its photos, 0.5 its middle. */
    private static void touch(View grid, int action, View at, float height) {
        long now = SystemClock.uptimeMillis();
        // The point is the horizontal centre of the photo, at the given fraction of its height.
        // getLeft and getTop are relative to the grid, so the event lands in the grid's own
        // coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() * height, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void dragsDeletesDownToTwoAndOpensTheEditorInOrder() throws Exception {
        SelectPicSwapActivity swap = open("red", "green", "blue");
        RecyclerView grid = swap.findViewById(R.id.rc_image_selected);
        assertEquals(3, grid.getChildCount());

        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0), 0.5f);
        // Holding the touch down for 1000 ms lets the long press fire, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int i = 0; i < 5; i++) {
            // Each move goes to three quarters down the last photo, past its middle, so the drag
            // swaps the photos; the 100 ms idle after each move lets every step be handled.
            touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2), 0.75f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2), 0.75f);
        // The 1500 ms idle lets the drop settle before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        StringBuilder order = new StringBuilder();
        for (SelectPic pic : swap.adapter.getItems()) {
            order.append(pic.getDisplayName()).append(' ');
        }
        // Red has moved from first to last, and the other two have each shifted up one place.
        assertEquals("green.png blue.png red.png ", order.toString());

        // Deleting position 1 removes blue, which leaves green and red.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, swap.adapter.getItemCount());
        // With two photos left, the delete is refused and an alert titled "No Photo Remove" is
        // shown in its place.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, swap.adapter.getItemCount());
        assertEquals("No Photo Remove", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        swap.findViewById(R.id.pick_image_swap_next).performClick();
        Intent next = shadowOf(swap).getNextStartedActivity();
        assertEquals(VideoEditingActivity.class.getName(), next.getComponent().getClassName());
        // removeStickyEvent both returns the event and clears it, so it cannot carry over into a
        // later test.
        ImageEvent event = EventBus.getDefault().removeStickyEvent(ImageEvent.class);
        assertEquals(new File(TestHost.SDCARD, "DCIM/Camera/green.png").getPath(), event.getImages().get(0).getPath());
        assertEquals(new File(TestHost.SDCARD, "DCIM/Camera/red.png").getPath(), event.getImages().get(1).getPath());
    }
}
