/*
 * Shows the photos passed in the launching intent as a two-column grid where they can be dragged
 * into a new order, then hands that order to the video editor. onCreate sets up a full-screen
 * layout and the preferences, binds the banner views, and calls loadSelectedPhotos. That method
 * turns each photo into a 640x640 white-backed square, wires the next and back buttons and builds
 * the grid through setupRecycler. The static selectedPics list becomes the adapter's own backing
 * list, so drags reorder it in place. On next, a bundled audio track is copied to a temp file, its
 * path is stored in preferences, and the ordered images are posted as a sticky event before the
 * editor starts.
 */
package com.tellanex.videocutter.ringtonmaker.PicRearrange;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Default.BitmapLoader;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPic;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Image;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.ImageEvent;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.PreferenceHelper;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.VideoEditingActivity;
import com.tellanex.videocutter.ringtonmaker.VideoMusic.MusicAddActivity;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;

import com.admanager.ads.config.AdConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class SelectPicSwapActivity extends AppCompatActivity implements SwapPicAdapter.RemoveListener {

    public ArrayList<SelectPic> selectPhotoList;
    public ImageView backArrow;
    public LinearLayout nextButton;
    public SwapPicAdapter adapter;
    /**
     * Handed to the adapter by reference in setupRecycler, so swaps and removals made in the grid
     * change this same list; being static, it outlives the activity instance.
     */
    public static ArrayList<SelectPic> selectedPics;
    /**
     * Rebuilt from the grid's current order each time next is pressed, one Image per picture.
     */
    public static ArrayList<Image> selectedImages;
    private FrameLayout adContainer;
    private LinearLayout bannerLayout;
    private TextView bannerText;
    /**
     * Created in onCreate before loadSelectedPhotos, because the next-button handler writes the
     * audio path through it.
     */
    private PreferenceHelper preferences;

    /**
     * Builds a fresh adapter on every call, backed directly by selectedPics with no copy, so
     * calling it again after onActivityResult redraws the updated list; dragging is enabled
     * through ItemMoveCallback.
     */
    private final void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.rc_image_selected);
        recyclerView.invalidateItemDecorations();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        SwapPicAdapter swapPicAdapter = new SwapPicAdapter(this, this);
        this.adapter = swapPicAdapter;
        swapPicAdapter.setItems(selectedPics);
        recyclerView.setAdapter(swapPicAdapter);
        new ItemTouchHelper(new ItemMoveCallback(this)).attachToRecyclerView((RecyclerView) findViewById(R.id.rc_image_selected));

    }

    public void bindViews() {
        this.adContainer = findViewById(R.id.ad_fl);
        this.bannerText = findViewById(R.id.banner_txt);
        this.bannerLayout = findViewById(R.id.ll_banner);
        // The banner is only requested when a network is available; otherwise the banner views are
        // left as the layout defines them.
        if (MainActivity.isNetworkAvailable(this)) {
            loadAd();
        }
    }

    /**
     * Makes the banner row visible, clears the container background and adds a new AdView to it;
     * the unit id and size are set before loadAd because the ads SDK requires both before a
     * request is made.
     */
    public void loadAd() {
        this.adView = new AdView(this);
        this.bannerLayout.setVisibility(View.VISIBLE);
        this.adContainer.setBackgroundResource(0);
        this.adView.setAdUnitId(AdConfig.bannerAdId);
        this.bannerLayout.addView(this.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.loadAd(adRequest);
    }

    AdView adView;

    @Override
    public void finish() {
        super.finish();
    }

    // Lets the selected pictures be reordered by dragging; swiping does nothing.
    private class ItemMoveCallback extends ItemTouchHelper.Callback {
        final SelectPicSwapActivity activity;

        ItemMoveCallback(SelectPicSwapActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is allowed in all four directions so cells can move sideways in the grid as
            // well as up and down; no swipe flags are given, so onSwiped is never triggered.
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Moves the dragged item to the target slot by adjacent swaps, shifting the items in
            // between by one. For example, dragging position 0 to 3 in [A,B,C,D] swaps (0,1),
            // (1,2), (2,3) and gives [B,C,D,A]; the else branch does the same in reverse for an
            // upward drag.
            if (viewHolder.getAdapterPosition() < target.getAdapterPosition()) {
                for (int i = viewHolder.getAdapterPosition(); i < target.getAdapterPosition(); i++) {
                    Collections.swap(adapter.getItems(), i, i + 1);
                }

            } else {
                for (int i = viewHolder.getAdapterPosition(); i > target.getAdapterPosition(); i--) {
                    Collections.swap(adapter.getItems(), i, i - 1);
                }

            }
            // Animates only the moved cell; the backing list has already been reordered by the
            // swaps above.
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

            // One second later every cell is rebound from the reordered list, so thumbnails and
            // delete listeners match their new positions. Each move posts its own refresh on the
            // UI thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 1000);

            // Returning true tells ItemTouchHelper the move was carried out, so the drag keeps
            // going from the new position.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * Makes sure the app folder and the background-music folder exist, then copies the bundled
     * track to temp.mp3 there. If the music folder can neither be created nor found, it returns
     * before copying and OutputPaths.tempAudioPath keeps its earlier value. An IOException is only
     * printed, so the next-button flow goes on after a failed copy.
     */
    public void prepareMusic() {
        try {
            File appFolder = new File(FileUtils.APP_DIRECTORY.getAbsolutePath());
            if (!appFolder.exists())
                appFolder.mkdirs();
            String bgPath = FileUtils.getPath_Music_Background();
            File bgDir = new File(bgPath);
            // mkdirs returns false when the folder already exists, so isDirectory tells an
            // existing folder apart from a failed create.
            if (!bgDir.mkdirs() && !bgDir.isDirectory())
                return;

            int tempAudioRawId = R.raw.music1;

            String tempAudioPath = bgPath + File.separator + "temp.mp3";

            copyRawToFile(tempAudioRawId, tempAudioPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the destination in OutputPaths.tempAudioPath before copying. A FileNotFoundException
     * reaches prepareMusic as an IOException, and so does a failed read or write, which ends the
     * copy and closes both streams.
     */
    private void copyRawToFile(int rawResId, String destPath) throws IOException {
        OutputPaths.tempAudioPath = destPath;
        InputStream openRawResource = getResources().openRawResource(rawResId);

        FileOutputStream fileOutputStream = new FileOutputStream(destPath);
        byte[] bArr = new byte[1024];
        while (true) {
            try {
                int read = openRawResource.read(bArr);
                // read returns -1 at end of stream; that ends the loop, and both streams are
                // closed before returning.
                if (read > 0) {
                    fileOutputStream.write(bArr, 0, read);
                } else {
                    openRawResource.close();
                    fileOutputStream.close();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                openRawResource.close();
                fileOutputStream.close();
                throw e;
            }
        }
    }

    /**
     * Each photo is decoded at up to 640x640, centre-cropped to a square, scaled to exactly
     * 640x640 and drawn onto white. An intermediate bitmap is recycled only when the next step
     * returned a new one, because a step may hand back its input unchanged and recycling it would
     * free the bitmap still in use.
     */
    public void loadSelectedPhotos() {
        selectPhotoList = getIntent().getParcelableArrayListExtra("selectphotolist");
        // Both static lists are replaced each time the activity is created, which drops whatever
        // order an earlier instance held.
        selectedPics = new ArrayList<>();
        selectedImages = new ArrayList<>();
        for (int i = 0; i < selectPhotoList.size(); i++) {
            Bitmap bitmap = new BitmapLoader(this).loadCorrectedBitmap(selectPhotoList.get(i).getPath(), 640, 640);
            Bitmap croppedBitmap = BitmapLoader.centerCropSquare(bitmap);
            if (bitmap != croppedBitmap) bitmap.recycle();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 640, 640, true);
            if (croppedBitmap != scaledBitmap) croppedBitmap.recycle();
            Bitmap filledBitmap = BitmapLoader.fillBackground(scaledBitmap, Color.WHITE);
            if (scaledBitmap != filledBitmap) scaledBitmap.recycle();

            SelectPic item = new SelectPic(selectPhotoList.get(i).getMediaId(), selectPhotoList.get(i).getPath(), selectPhotoList.get(i).getDisplayName(), filledBitmap, false);
            selectedPics.add(item);
        }

        nextButton = findViewById(R.id.pick_image_swap_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At least two pictures are needed to go on; with fewer, the dialog in the else
                // branch is shown.
                if (adapter.getItems().size() > 1) {

                    prepareMusic();

                    // Reads the path that copyRawToFile recorded during prepareMusic just above.
                    File file = new File(OutputPaths.tempAudioPath);
                    preferences.putString("PREFS_MP3_PATH", file.getPath());
                    preferences.putString("PREFS_MP3_LINK", file.getName());
                    MusicAddActivity.lastTitle = file.getName();


                    // Takes the adapter's list, which holds the order left by dragging.
                    selectedPics = adapter.getItems();
                    selectedImages.clear();

                    if (!selectedPics.isEmpty()) {
                        for (int j = 0; j < selectedPics.size(); j++) {
                            File f = new File(selectedPics.get(j).getPath());
                            SelectPicSwapActivity.selectedImages.add(new Image(f.getName(), selectedPics.get(j).getPath()));
                        }
                    }

                    if (!(selectedImages == null || selectedImages.isEmpty())) {
                        // Posted sticky so VideoEditingActivity still receives it when it
                        // registers after starting; the list is copied so that clearing the static
                        // list on a later press does not change the event already posted.
                        EventBus.getDefault().postSticky(new ImageEvent(new ArrayList<>(selectedImages)));
                        startActivity(new Intent(SelectPicSwapActivity.this, VideoEditingActivity.class));
                        return;
                    }
                    new AlertDialog.Builder(new ContextThemeWrapper(SelectPicSwapActivity.this, R.style.MyPopupMenu))
                            .setTitle("No Photo Selected")
                            .setMessage("You Have to Select at Least 2 Photo")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.img_gallery).show();
                } else {
                    new AlertDialog.Builder(new ContextThemeWrapper(SelectPicSwapActivity.this, R.style.MyPopupMenu))
                            .setTitle("No Photo Selected")
                            .setMessage("You Have to Select at Least 2 Photo")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setIcon(R.drawable.img_gallery).show();
                }
            }
        });
        // Back goes through onBackPressed so the interstitial is shown there too.
        backArrow = findViewById(R.id.pick_image_swap_back_arrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupRecycler();
    }

    /**
     * For request code 102 with RESULT_OK, each picture is rebuilt with the same id, path, name
     * and thumbnail and false as the last argument, then the grid is rebuilt over the updated
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            for (int i = 0; i < selectedPics.size(); i++) {
                selectedPics.set(i, new SelectPic(selectedPics.get(i).getMediaId(), selectedPics.get(i).getPath(), selectedPics.get(i).getDisplayName(), selectedPics.get(i).getThumbnail(), false));
            }

            setupRecycler();
        }
    }

    /**
     * Shows the interstitial and then finishes directly, without passing through the superclass
     * handler.
     */
    @Override
    public void onBackPressed() {
        InterstitialAdManager.showInterstitialAd(this);
        finish();
    }

    /**
     * requestWindowFeature must run before setContentView, and the layout must be set before
     * bindViews and loadSelectedPhotos look up views in it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_pic_swap);
        InterstitialAdManager.showInterstitialAd(this);
        preferences = new PreferenceHelper(getSharedPreferences("PREFS", MODE_PRIVATE));
        bindViews();
        loadSelectedPhotos();
    }

    /**
     * Removal is done inside SwapPicAdapter.removeItem; nothing more happens here.
     */
    @Override
    public void onItemRemoved(int position) {
    }

}
