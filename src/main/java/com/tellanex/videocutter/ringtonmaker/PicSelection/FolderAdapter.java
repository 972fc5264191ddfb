/*
 * Shows picture folders in a RecyclerView, one row per folder with a thumbnail, the folder name
 * and its picture count. A caller supplies the list through setFolders, which replaces it and
 * redraws every row. Each bound row forwards clicks to the AlbumClickListener with the folder it
 * shows, and thumbnails load through Glide with one drawable used both while loading and on error.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.videocutter.ringtonmaker.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<PicFolder> folders;
    public final AlbumClickListener listener;
    private LayoutInflater inflater;
    private GalleryPickerFragment galleryFragment;

    /**
     * Builds the inflater from the fragment's activity at construction, so that activity has to be
     * available when the adapter is created.
     */
    public FolderAdapter(GalleryPickerFragment galleryFragment, AlbumClickListener listener){
        this.galleryFragment = galleryFragment;
        this.listener = listener;
        this.inflater = LayoutInflater.from(galleryFragment.getActivity());
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.pic_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // Expects the folder to hold at least one picture, since its first picture supplies the
        // thumbnail; the final reference lets the click listener below report this folder.
        final PicFolder folder = folders.get(position);

        // xu ly anh thumbnail
        Glide.with(this.galleryFragment.getActivity())
                .load(folder.getPics().get(0).getPath())
                .placeholder(R.drawable.create_slide_but)
                .error(R.drawable.create_slide_but)
                .into(holder.thumbnail);

        String count = String.valueOf(folders.get(position).getPics().size());
        holder.nameText.setText(folder.getName());
        holder.countText.setText(count);

        // A new listener is set on every bind, so a recycled row reports the folder it currently
        // shows; with a null listener, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumClick(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public void setFolders(List<PicFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView countText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.selectPic);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            countText = (TextView) itemView.findViewById(R.id.tv_number);

        }
    }
}
