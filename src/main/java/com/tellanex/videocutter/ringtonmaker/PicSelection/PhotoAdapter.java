/*
 * Shows the current album's photos as a grid and tracks which ones are picked. A tap on an
 * unpicked photo records it here and hands it to SelectPicActivity.addPic; a tap on a picked one
 * goes to activity.removePic, which undoes it through unselectPic. setPics only swaps the shown
 * album, so the picks stay across albums, and clearSelection drops them all.
 */
package com.tellanex.videocutter.ringtonmaker.PicSelection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.videocutter.ringtonmaker.R;

import java.util.ArrayList;

/**
 * The photos of one album. Selection is kept by media id, so it survives reloading the albums;
 * a tap adds the photo to the activity or removes the selected copy from it.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private SelectPicActivity activity;
    private ArrayList<SelectPic> pics = new ArrayList<>();
    /**
     * Picks in tap order, looked up by media id rather than by object, since reloading the albums
     * builds new SelectPic objects for the same photos.
     */
    private ArrayList<SelectPic> selected = new ArrayList<>();

    public PhotoAdapter(SelectPicActivity activity) {
        this.activity = activity;
    }

    public void setPics(ArrayList<SelectPic> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    /**
     * The selected photo with this media id, or null.
     */
    private SelectPic findSelected(long mediaId) {
        // Linear scan, so each bound row costs one pass over the picks.
        for (SelectPic pic : selected) {
            if (pic.getMediaId() == mediaId) {
                return pic;
            }
        }
        return null;
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches by media id, so any copy of the photo works; an unknown id changes nothing and skips
     * the redraw.
     */
    public void unselectPic(SelectPic pic) {
        SelectPic old = findSelected(pic.getMediaId());
        if (old != null) {
            selected.remove(old);
            notifyDataSetChanged();
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.pic_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final SelectPic pic = pics.get(position);
        Glide.with(activity)
                .load(pic.getPath())
                .centerCrop()
                .into(holder.thumbnail);
        // Set on every bind, both ways, since a recycled holder would otherwise keep the mark of
        // the photo it showed before.
        holder.selectedMark.setVisibility(findSelected(pic.getMediaId()) != null ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removePic calls back unselectPic, which redraws the grid.
                SelectPic old = findSelected(pic.getMediaId());
                if (old != null) {
                    activity.removePic(old);
                } else {
                    // Added before notifyItemChanged so the rebind finds it and shows the mark.
                    selected.add(pic);
                    activity.addPic(pic);
                    activity.refreshTitle();
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View selectedMark;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_photo);
            selectedMark = itemView.findViewById(R.id.view_selected);
        }
    }
}
