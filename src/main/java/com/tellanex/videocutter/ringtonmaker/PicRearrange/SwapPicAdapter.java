/*
 * Backs the reorder grid with a list of SelectPic items, showing each item's thumbnail through
 * Glide next to a delete icon. The list is not copied: setItems keeps the caller's list, so drag
 * swaps made through getItems and removals made here change the activity's list directly. An item
 * can be removed only while more than two remain; otherwise a dialog says at least two are needed.
 * In both cases the listener is then called with the tapped position.
 */
package com.tellanex.videocutter.ringtonmaker.PicRearrange;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.videocutter.ringtonmaker.PicSelection.SelectPic;
import com.tellanex.videocutter.ringtonmaker.R;

import java.util.ArrayList;

public class SwapPicAdapter extends RecyclerView.Adapter<SwapPicAdapter.PicViewHolder> {
    public SelectPicSwapActivity activity;
    private ArrayList<SelectPic> items;
    public RemoveListener listener;

    public SwapPicAdapter(SelectPicSwapActivity activity, RemoveListener listener) {
        // Starts empty, so getItemCount is 0 until setItems is called.
        this.items = new ArrayList<>();
        this.activity = activity;
        this.listener = listener;
    }

    public final ArrayList<SelectPic> getItems() {
        return this.items;
    }

    public final SelectPic getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PicViewHolder(this, LayoutInflater.from(this.activity).inflate(R.layout.adapter_select_pic_swap, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PicViewHolder picViewHolder, int position) {
        picViewHolder.bind();
    }

    /**
     * Stores the reference without notifying, so it must be called before the adapter is attached
     * or be followed by a notify call.
     */
    public final void setItems(ArrayList<SelectPic> arrayList) {
        this.items = arrayList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * With three items, tapping delete removes one and leaves two; with two, the list stays the
     * same and only the dialog is shown. notifyItemRemoved animates just the removed cell.
     */
    public final void removeItem(int position) {
        if (this.items.size() > 2) {
            this.items.remove(position);
            notifyItemRemoved(position);
            return;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this.activity, R.style.MyPopupMenu))
                .setTitle("No Photo Remove")
                .setMessage("You Have to Select at Least 2 Photo")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setIcon(R.drawable.img_delete).show();
    }

    public interface RemoveListener {
        void onItemRemoved(int position);
    }

    public final class PicViewHolder extends RecyclerView.ViewHolder {
        final SwapPicAdapter adapter;

        public PicViewHolder(SwapPicAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
        }

        /**
         * Looks up the item by the holder's current adapter position rather than the position
         * given to onBindViewHolder, and sets a new delete listener on every bind.
         */
        public final void bind() {
            Glide.with(this.adapter.activity).load(this.adapter.getItem(getAdapterPosition()).getThumbnail()).centerCrop().into((ImageView) this.itemView.findViewById(R.id.img_thumb));
            ((ImageView) this.itemView.findViewById(R.id.img_delete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned when the holder has been removed or its position is
                    // not yet known after a change, so a tap in that state is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        adapter.removeItem(position);
                        // Called whether or not removeItem actually removed anything, with the
                        // position read before the removal.
                        adapter.listener.onItemRemoved(position);
                    }
                }
            });
        }
    }
}
