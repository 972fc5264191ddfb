/*
 * Shows the effect names with one row marked. A tap moves the mark to that row, redraws the list
 * and reports the row's index to the EffectListener. The mark lives only in this adapter, so a new
 * adapter starts on effect 0 again.
 */
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellanex.videocutter.ringtonmaker.R;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.EffectListener;

import java.util.List;

/**
 * Horizontal list of effect names. The tapped row is marked and its index reported as the effect
 * id.
 */
public class VideoEffectAdapter extends RecyclerView.Adapter<VideoEffectAdapter.EffectViewHolder> {
    private Context context;
    private List<String> effects;
    private EffectListener listener;
    // Effect 0 is the one the editor starts with.
    private int selectedPos = 0;

    public VideoEffectAdapter(List<String> effects, Context context, EffectListener listener) {
        this.effects = effects;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_video_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, final int position) {
        holder.nameText.setText(this.effects.get(position));
        // Both branches set the icon and the colour, since a recycled holder would otherwise keep
        // the previous row's mark.
        if (position == this.selectedPos) {
            holder.icon.setImageResource(R.drawable.effect_ic1);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.icon.setImageResource(R.drawable.effect_ic);
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark is recorded and the redraw requested before the listener runs; tapping
                // the marked row again still reports it.
                VideoEffectAdapter.this.selectedPos = position;
                VideoEffectAdapter.this.notifyDataSetChanged();
                VideoEffectAdapter.this.listener.onEffectSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.effects.size();
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public EffectViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.img_effect_thumb);
            this.nameText = (TextView) itemView.findViewById(R.id.txt_effect_name);
        }
    }
}
