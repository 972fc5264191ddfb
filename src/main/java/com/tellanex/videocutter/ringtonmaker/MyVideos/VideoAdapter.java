/*
 * Shows each saved Video as a row with a thumbnail, name, duration and file size. A tap reports
 * the row's current position to the listener, and the more button opens a menu with delete, rename
 * and share. Delete removes the file, its media-store row and its list entry. Rename works inside
 * the saved-video folder, then updates the model and the stored preview link. The adapter keeps
 * the caller's list object, so every change is made to the list the owning activity reads.
 */
package com.tellanex.videocutter.ringtonmaker.MyVideos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.MyCreationListener;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Model.Video;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.FileUtils;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.Glob;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.SetTypeFace;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Used as context for inflation, dialogs, toasts, Glide and system services.
     */
    public MyVideoActivity activity;
    public List<Video> videos;
    public MyCreationListener listener;
    /**
     * The private "PREFS" file, read and updated by renameVideo for the preview-link entry.
     */
    private SharedPreferences prefs;

    /**
     * Finds its views once in the constructor; onBind refills them and resets the click listeners
     * each time the row is reused.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView durationText;
        ImageView moreButton;
        TextView nameText;
        ImageView thumbnail;
        LinearLayout itemLayout;
        TextView sizeText;

        private VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.img_preview);
            this.nameText = (TextView) itemView.findViewById(R.id.txt_name_video);
            this.moreButton = (ImageView) itemView.findViewById(R.id.img_more);
            this.durationText = (TextView) itemView.findViewById(R.id.txt_duration);
            this.sizeText = (TextView) itemView.findViewById(R.id.txt_size);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.layout_slide_item);

            try {
                // A font failure is logged, and the holder is still created with its views bound.
                SetTypeFace.setFontNB(activity, itemView, R.id.txt_name_video, R.id.txt_duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void openVideo() {
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at after earlier rows are removed. It is -1 while a removal is pending,
            // and such a tap is skipped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            VideoAdapter.this.listener.onItemClick(getAdapterPosition(), (int) VideoAdapter.this.videos.get(getAdapterPosition()).getDuration());
        }

        /**
         * The popup is anchored to moreButton, not to the view that was passed in.
         */
        public void showPopupMenu(View view) {
            PopupMenu popup = new PopupMenu(VideoAdapter.this.activity,moreButton);
            popup.inflate(R.menu.mnu_video_option);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    return VideoViewHolder.this.onMenuItemSelected(menuItem);
                }
            });
            popup.show();
        }

        /**
         * Returns true for the three handled items and false for any other id. Delete acts only
         * after the user confirms; rename and share act on the row's position at the moment the
         * menu item is picked.
         */
        public boolean onMenuItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.mnu_delete:
                    AlertDialog deleteDialog = new AlertDialog.Builder(new ContextThemeWrapper(VideoAdapter.this.activity, R.style.MyPopupMenu)).create();
                    deleteDialog.setTitle("Delete Images");
                    deleteDialog.setMessage("Are You Sure want to Delete Images?");
                    deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The position is read when Yes is tapped, not when the menu opened.
                            VideoViewHolder.this.getVideoAdapter().deleteVideo(VideoViewHolder.this.getAdapterPosition());
                        }
                    });
                    deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                    return true;
                case R.id.mnu_rename:
                    // The current name is passed on so renameVideo can find the old file in the
                    // saved folder and compare it with the new one.
                    VideoAdapter.this.showRenameDialog(VideoAdapter.this.videos.get(getAdapterPosition()).getName(), getAdapterPosition());
                    return true;
                case R.id.mnu_share:
                    VideoAdapter.this.shareVideo(VideoAdapter.this.videos.get(getAdapterPosition()).getPath());
                    return true;
                default:
                    return false;
            }
        }

        public void onBind(int position) {
            // Glide decodes a frame from the video path as a bitmap; thumbnail(0.1f) first shows a
            // copy at one tenth of the size.
            Glide.with(VideoAdapter.this.activity).asBitmap().load(VideoAdapter.this.videos.get(position).getPath()).thumbnail(0.1f).into(this.thumbnail);
            this.nameText.setText(VideoAdapter.this.videos.get(position).getName());
            this.durationText.setText(ViewUtil.convertTime(VideoAdapter.this.videos.get(position).getDuration()));
            // File.length() returns 0 for a file that no longer exists, so a missing video shows
            // the size of zero bytes.
            this.sizeText.setText(Glob.getStringSizeLengthFile(new File(VideoAdapter.this.videos.get(position).getPath()).length()));
            this.itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VideoViewHolder.this.openVideo();
                }
            });
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    VideoViewHolder.this.showPopupMenu(v);
                }
            });
        }

        /**
         * Lets the dialog's anonymous listener reach the enclosing adapter.
         */
        final VideoAdapter getVideoAdapter() {
            return VideoAdapter.this;
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so removals and renames here are seen by the
     * activity's videos field.
     */
    public VideoAdapter(MyVideoActivity activity, List<Video> videos, MyCreationListener listener) {
        this.activity = activity;
        this.videos = videos;
        this.listener = listener;
        this.prefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.onBind(position);
    }

    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.adapter_my_video, parent, false));
    }

    /**
     * Builds a dialog that cannot be cancelled, so only its Cancel and Submit controls close it.
     * The old name is prefilled with the cursor at the end. Submit is refused with a toast while
     * the field is empty, and a non-empty name goes to renameVideo.
     */
    public void showRenameDialog(final String name, final int position) {
        final Dialog dialogRename = new Dialog(this.activity, R.style.AppTheme);
        dialogRename.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View renameView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_rename_video, null);
        dialogRename.setContentView(renameView);
        dialogRename.setCancelable(false);
        final EditText editText = (EditText) renameView.findViewById(R.id.edt_name);
        editText.requestFocus();
        editText.setText(name);
        // The cursor goes after the last character, e.g. index 8 for "clip.mp4".
        editText.setSelection(editText.getText().length());

        try {
            SetTypeFace.setFontNB(this.activity, renameView, R.id.tvDialogHeading, R.id.tvCancel, R.id.tvSubmit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SetTypeFace.setFontNB(this.activity, renameView, R.id.edt_name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((LinearLayout) dialogRename.findViewById(R.id.tvDialogCancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((InputMethodManager) VideoAdapter.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialogRename.dismiss();
            }
        });

        ((LinearLayout) dialogRename.findViewById(R.id.tvDialogSubmit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or zero length, so a name made only of spaces
                // still passes.
                if (!TextUtils.isEmpty(editText.getText())) {
                    dialogRename.cancel();
                    VideoAdapter.this.renameVideo(editText, name, position);
                    return;
                }
                Toast.makeText(VideoAdapter.this.activity, "Please enter video name.", Toast.LENGTH_SHORT).show();
            }
        });
        dialogRename.show();
    }

    public int getItemCount() {
        return this.videos.size();
    }

    public void shareVideo(String videoPath) {
        Intent share = new Intent("android.intent.action.SEND");
        share.setType("video/*");
        String imagePath = new File(videoPath).getAbsolutePath();
        String link = "\nTry this awesome application for Create Slide Show Maker Click the link to Download now :- \n" + "https://play.google.com/store/apps/details?id=" + "com.tellanex.videocutter.ringtonmaker" + "\n";
        share.putExtra("android.intent.extra.SUBJECT", this.activity.getResources().getString(R.string.app_name));
        share.putExtra("android.intent.extra.TEXT", link);
        share.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + imagePath));
        this.activity.startActivity(Intent.createChooser(share, "Share Video"));
    }

    public void deleteVideo(int index) {
        deleteVideoFile(index);
    }

    /**
     * Does all of its work only when the file exists: deletes the file, removes the media-store
     * row and the list entry, refreshes the list, shows a toast and rescans the path. If the file
     * is missing, only the failure toast is shown.
     */
    private void deleteVideoFile(int position) {
        File file = new File(this.videos.get(position).getPath());
        if (file.exists()) {
            file.delete();
            deleteFromMediaStore(this.activity.getContentResolver(), file);
            try {
                // If the removal throws, it is logged, and the refresh, toast and scan below still
                // run.
                this.videos.remove(position);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
            Toast.makeText(this.activity, "Video Delete Successfully...", Toast.LENGTH_SHORT).show();
            // Scanning the deleted path lets the media scanner update its entry for it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(this.activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return;
        }
        Toast.makeText(this.activity, "Video Does Not Delete...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes by matching the _data column against the canonical path first, because a path
     * through a symbolic link can be stored in resolved form. The absolute path is tried only when
     * nothing was deleted and the two strings differ, so an identical query is never sent twice.
     * If resolving fails, the absolute path is used for both.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        if (contentResolver.delete(uri, "_data=?", new String[]{canonicalPath}) == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, "_data=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * A name equal to the old one, ignoring case, skips the rename and only hides the keyboard.
     * The comparison runs before ".mp4" is added, so entering "clip" for "clip.mp4" passes it,
     * becomes "clip.mp4", then finds that file existing and renames nothing.
     */
    public void renameVideo(EditText renameEdt, String name, int position) {
        String newFilename = renameEdt.getText().toString();
        if (!newFilename.equalsIgnoreCase(name)) {
            if (!isMp4File(newFilename)) {
                // For example, "holiday" becomes "holiday.mp4", while "holiday.MP4" is kept as
                // typed.
                newFilename = newFilename + ".mp4";
            }

            String appRoot = FileUtils.getPath_SavedVideo();
            File root = new File(appRoot);
            // Both names are resolved inside the saved-video folder. If another video already has
            // the new name or renameTo fails, the list, the prefs and the display are unchanged and
            // no message is shown.
            if (!new File(root, newFilename).exists() && new File(root, name).renameTo(new File(root, newFilename))) {
                Toast.makeText(this.activity, R.string.renamed, Toast.LENGTH_SHORT).show();
                // The rebind this schedules runs on a later layout pass, after the path and name
                // below have been updated on this same thread.
                notifyItemChanged(position);
                String path = FileUtils.getPath_SavedVideo(newFilename);
                this.videos.get(position).setPath(path);
                this.videos.get(position).setName(newFilename);
                // If the stored preview link named the old file, it is moved to the new path so it
                // keeps pointing at the video.
                if ((appRoot + name).equals(this.prefs.getString("PREFS_LINK_PREVIEW_VIDEO", ""))) {
                    this.prefs.edit().putString("PREFS_LINK_PREVIEW_VIDEO", path).apply();
                }
            }
        }
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(renameEdt.getWindowToken(), 0);
    }

    /**
     * Checks the text after the last dot of the full saved path, ignoring case; e.g. "a.clip.mov"
     * gives ".mov" and is false, and a path with no dot at all is false.
     */
    private boolean isMp4File(String fileName) {
        String filePath = FileUtils.getPath_SavedVideo(fileName);
        File file = new File(filePath);
        if (filePath.contains(".")) {
            return file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")).equalsIgnoreCase(".mp4");
        }
        return false;
    }
}
