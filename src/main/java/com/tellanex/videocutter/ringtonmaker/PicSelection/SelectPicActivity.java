/*
 * Runs the screen where the user picks pictures from the gallery and gathers them in a horizontal
 * strip. onCreate sets up the layout, the ads, the selected list and the pick types; initData then
 * creates the gallery fragment, and initViews wires the buttons, the single-page pager and the
 * strip. addPic, removePic and removePicAt all edit the shared selectedPics list and keep the
 * empty text, title count and strip in step. Next needs at least two pictures and passes the list
 * to SelectPicSwapActivity, and on start a raw resource is copied to temp.mp3 in the
 * background-music folder.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.tellanex.videocutter.ringtonmaker.Activity.MainActivity;
import com.tellanex.videocutter.ringtonmaker.Default.InterstitialAdManager;
import com.tellanex.videocutter.ringtonmaker.PicRearrange.SelectPicSwapActivity;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoSave.OutputPaths;
import com.admanager.ads.config.AdConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class SelectPicActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares one value; handleBack treats 1 as a state that back should
     * reset, and Next sets it to 0.
     */
    public  static int pickMode;
    private TextView bannerText;
    private FrameLayout adFrame;
    private LinearLayout bannerLayout;
    AdView adView;
    public String  tabTitle = "";

    public LinearLayout nextButton;

    public boolean fromImagePicker;
    public HashSet<MediaSourceType> pickTypes;

    public TextView titleText;
    public TextView emptyText;
    public ImageView clearButton;
    public RecyclerView selectedRecycler;
    public SelectedPhotoAdapter selectedAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * The single list of chosen pictures; the strip adapter is handed this same list after each
     * change, and Next sends it on as an intent extra.
     */
    public ArrayList<SelectPic> selectedPics;
    /**
     * Each page added also gets a matching tab, so pager and tab indices line up.
     */
    private ArrayList<Fragment> buildFragments() {
        ArrayList<Fragment> arrayList = new ArrayList<>();

        if (this.pickTypes.contains(MediaSourceType.Gallery)) {
            arrayList.add(this.galleryFragment);// show tab gallery
            TabLayout.Tab c = this.tabLayout.newTab();
            c.setText(tabTitle);
            this.tabLayout.addTab(c);
        }
        return arrayList;
    }

    public ImageView backArrow;

    private void initViews() {
        // A timestamp taken once per screen and passed on with Next under the
        // video_creation_folder_name extra.
        this.folderName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        this.fromImagePicker = getIntent().getBooleanExtra("checkimagepicker", false);
        this.backArrow = findViewById(R.id.pick_image_back_arrow);
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        this.nextButton = (LinearLayout) findViewById(R.id.pick_image_next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks show the same dialog, so anything below two pictures stops here;
                // otherwise pickMode is reset and the list and folder name go to
                // SelectPicSwapActivity.
                if (SelectPicActivity.this.selectedPics.size() == 0) {
                    showNoPhotoDialog();
                    return;
                }
                if (SelectPicActivity.this.selectedPics.size() < 2) {
                    showNoPhotoDialog();
                    return;
                }
                pickMode = 0;
                Intent intent = new Intent(SelectPicActivity.this, SelectPicSwapActivity.class);
                intent.putExtra("video_creation_folder_name", folderName);
                intent.putParcelableArrayListExtra("selectphotolist", SelectPicActivity.this.selectedPics);
                SelectPicActivity.this.startActivity(intent);
            }
        });
        this.emptyText = (TextView) findViewById(R.id.selected_photos_empty);

        this.titleText = (TextView) findViewById(R.id.tv_selected_title);
        // Shows a count of zero before anything is selected; titleText must be found first, since
        // updateTitle writes to it.
        updateTitle(0);

        this.selectedRecycler = (RecyclerView) findViewById(R.id.rc_selected_photos);
        this.tabLayout = (TabLayout) findViewById(R.id.mMainTabLayout);
        this.viewPager = (ViewPager) findViewById(R.id.mMainViewPager);
        this.clearButton = (ImageView) findViewById(R.id.btn_clear);// phai show thong bao xoa het
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; otherwise a confirmation dialog runs
                // clearAllSelected on Yes and just closes on No.
                if (selectedPics.size() != 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            new ContextThemeWrapper(SelectPicActivity.this, R.style.MyPopupMenu)).create();
                    alertDialog.setTitle("Delete Images");
                    alertDialog.setMessage("Are You Sure want to Delete all Selected Images?");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            clearAllSelected();
                            Toast.makeText(SelectPicActivity.this, "Delete Successfully", Toast.LENGTH_SHORT).show();
                        }

                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }

                    });

                    alertDialog.show();

                } else {
                    Toast.makeText(SelectPicActivity.this, "Please Selected Many Images...", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // buildFragments runs here, after tabLayout is found, because it adds tabs to it.
        this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), buildFragments()));
        // The tab strip is hidden but still follows the pager through the listener below.
        this.tabLayout.setVisibility(View.GONE);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.viewPager.setCurrentItem(0);

        // The strip scrolls sideways with 5 dp between items, and its adapter starts with the
        // selectedPics list itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.selectedRecycler.setLayoutManager(linearLayoutManager);
        this.selectedRecycler.addItemDecoration(new LinearSpacingItemDecoration(dpToPx(this, 5), LinearLayoutManager.HORIZONTAL));
        this.selectedRecycler.setHasFixedSize(true);
        this.selectedAdapter = new SelectedPhotoAdapter(this);
        this.selectedAdapter.setItems(this.selectedPics);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
    }


    public String  folderName;

    /**
     * Records destPath in OutputPaths.tempAudioPath before copying. FileNotFoundException from
     * opening destPath propagates. The copy ends when read returns 0 or -1, or with the exception
     * of a failed read or write, and both streams are closed.
     */
    private void copyRawResource(int rawResId, String destPath) throws IOException {
        OutputPaths.tempAudioPath = destPath;
        InputStream resources = getResources().openRawResource(rawResId);
        FileOutputStream outputStream = new FileOutputStream(destPath);
        // Copies in 1024-byte chunks, writing only as many bytes as each read returned.
        byte[] buffer = new byte[1024];
        // a failed read or write is passed on to the caller, so the copy runs once
        while (true) {
            try {
                while (true) {
                    int read = resources.read(buffer);
                    // A return inside try still runs the finally block, so both streams close on a
                    // normal end as well.
                    if (read <= 0) {
                        return;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                resources.close();
                outputStream.close();
            }
        }
    }



    private void updateTitle(int picCount) {
        String colorFormat = "#%06X";
        // Masking with 0xFFFFFF drops the alpha byte so that "#%06X" yields a six-digit HTML
        // colour; opaque black 0xFF000000 becomes "#000000".
        int color1 = ContextCompat.getColor(this, R.color.black) & 16777215;
        int color2 = ContextCompat.getColor(this, R.color.colorPrimary) & 16777215;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");
        stringBuilder.append(picCount);
        stringBuilder.append(")");
        String countText = stringBuilder.toString();

        // For 3 pictures the text is "Selected" in the black colour, followed by a bold "(3)" in
        // the primary colour.
        String text = "<font color='" + String.format(colorFormat, Integer.valueOf(color1)) + "'>" + "Selected" + "  </font>" + "<b><font color='" + String.format(colorFormat, Integer.valueOf(color2)) + "'>" + countText;
        // API 24 and above take a flags argument. Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.titleText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            return;
        }
        this.titleText.setText(Html.fromHtml(text));
    }

    public void initBanner() {
        adFrame = (FrameLayout) findViewById(R.id.ad_fl);
        bannerText = (TextView) findViewById(R.id.banner_txt);
        bannerLayout = (LinearLayout) findViewById(R.id.ll_banner);
        // The banner is requested only when MainActivity reports a network; otherwise no AdView is
        // created.
        if (MainActivity.isNetworkAvailable(this)) {
            loadBannerAd();
        }
    }

    public void loadBannerAd(){
        // Shows the banner container, clears the frame's background, and sets the unit id and size
        // before loadAd, which the ads SDK needs before it can load.
        adView = new AdView(this);
        bannerLayout.setVisibility(View.VISIBLE);
        adFrame.setBackgroundResource(0);
        adView.setAdUnitId(AdConfig.bannerAdId);
        bannerLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(adRequest);
    }
    @Override
    public void finish() {
        super.finish();
    }

    public void prepareTempMusic() {
       try {
           File appFolder = new File(FileUtils.APP_DIRECTORY.getAbsolutePath());

           if (!appFolder.exists()) {
               appFolder.mkdirs();
           }

           String musicPath = FileUtils.getPath_Music_Background();
           File directory = new File(musicPath);
           // mkdirs returns false for a folder that already exists, so isDirectory lets the copy
           // still run in that case.
           if (directory.mkdirs() || directory.isDirectory()) {
               copyRawResource(R.raw.music1, musicPath + File.separator + "temp.mp3");
           }
       }catch (IOException ex){
           ex.printStackTrace();
       }
    }

    public void addPic(SelectPic pic) {
        this.selectedPics.add(pic);
        // The list changes on the calling thread, while the view updates go through runOnUiThread,
        // which runs them at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SelectPicActivity.this.selectedPics.size() >= 1) {
                    SelectPicActivity.this.emptyText.setVisibility(View.GONE);
                }
                SelectPicActivity.this.selectedAdapter.setItems(SelectPicActivity.this.selectedPics);
                SelectPicActivity.this.selectedRecycler.smoothScrollToPosition(SelectPicActivity.this.selectedAdapter.getItemCount() - 1);
            }
        });
    }

    public int  dpToPx(Context context, int dp) {
        // Uses the system display density and truncates; for example, 5 dp at density 2.75 gives
        // 13.75, so 13 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void initData() {
        this.tabTitle = this.getResources().getString(R.string.pick_images_activity);
        // All three types are recorded, but only Gallery produces a page in buildFragments.
        this.pickTypes.add(MediaSourceType.Gallery);
        this.pickTypes.add(MediaSourceType.Photo);
        this.pickTypes.add(MediaSourceType.Video);

        // The fragment must exist before initViews, because buildFragments adds it to the pager.
        this.galleryFragment = new GalleryPickerFragment();
        this.initViews();
    }

    public void showNoPhotoDialog(){
        new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.MyPopupMenu))
                .setTitle("No Photo Selected")
                .setMessage("You Have to Select at Least 2 Photo")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.img_gallery)
                .show();
    }

    public GalleryPickerFragment galleryFragment;

    public void handleBack() {
        // With pickMode 1, back reloads the gallery images and resets the mode instead of leaving;
        // otherwise an interstitial is offered and the screen finishes.
        if (SelectPicActivity.pickMode == 1) {
            this.galleryFragment.loadImages();
            SelectPicActivity.pickMode = 0;
            return;
        }
        InterstitialAdManager.showInterstitialAd(this);
        finish();
    }

    /**
     * Empties the list and the strip, clears the gallery adapter's selection, shows the empty text
     * and resets the title to zero.
     */
    public void clearAllSelected(){
        this.selectedPics.clear();
        this.selectedAdapter.setItems(this.selectedPics);
        this.galleryFragment.photoAdapter.clearSelection();
        this.emptyText.setVisibility(View.VISIBLE);
        this.refreshTitle();
    }
    @Override
    public void onBackPressed() {
        // Routes the system back key through the same handling as the back arrow.
        this.handleBack();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_select_pic);

        InterstitialAdManager.showInterstitialAd(this);

        this.initBanner();

        // The list and the type set must exist before initData, which adds to pickTypes and hands
        // selectedPics to the strip adapter.
        this.selectedPics = new ArrayList<>();
        this.pickTypes = new HashSet<>();

        this.initData();

        // Runs on every creation of this screen; FileOutputStream replaces any earlier temp.mp3.
        this.prepareTempMusic();

    }

    public void removePicAt(int position){
        // Removes by index, so the position must lie within the list, and then refreshes the
        // strip, empty text and title.
        this.selectedPics.remove(position);
        this.selectedAdapter.setItems(this.selectedPics);
        if (this.selectedPics.size() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        }
        refreshTitle();

    }

    public void removePic(SelectPic pic) {
        // SelectPic does not override equals, so this removes the first entry that is this same
        // object.
        this.selectedPics.remove(pic);
        this.selectedAdapter.setItems(this.selectedPics);
        if (this.selectedPics.size() == 0) {
            this.emptyText.setVisibility(View.VISIBLE);
        }
        // Only pictures whose media id is not -1 are passed to the gallery adapter to be
        // unselected.
        if (pic.getMediaId() != -1) {
            this.galleryFragment.photoAdapter.unselectPic(pic);
        }
        this.refreshTitle();
    }

    public void refreshTitle(){
        // Both branches pass the current size, so the title shows how many pictures are selected.
        if (this.selectedPics.size() == 0) {
            this.updateTitle(0);
        } else {
            this.updateTitle(this.selectedPics.size());
        }
    }
}
