/*
 * Draws the activity's picked photos as a strip of thumbnails, each with a remove button. It never
 * edits its list itself: a remove tap only calls activity.removePic, and the strip redraws when
 * setItems is called.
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
 * The strip of selected photos; each remove button hands its photo back to the activity.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedViewHolder> {
    private SelectPicActivity activity;
    /**
     * Empty until setItems hands over the activity's list.
     */
    private ArrayList<SelectPic> items = new ArrayList<>();

    public SelectedPhotoAdapter(SelectPicActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the activity's list itself and redraws every item.
     */
    public void setItems(ArrayList<SelectPic> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_selected_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, int position) {
        // Glide loads the thumbnail asynchronously and cancels the earlier load when the holder is
        // reused.
        Glide.with(activity)
                .load(items.get(position).getPath())
                .centerCrop()
                .into(holder.thumbnail);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not bind time, since removing an earlier photo shifts the
                // later ones down; NO_POSITION means the row has no current place in the adapter,
                // so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    activity.removePic(items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView removeButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_selected);
            removeButton = (ImageView) itemView.findViewById(R.id.img_remove);
        }
    }
}
