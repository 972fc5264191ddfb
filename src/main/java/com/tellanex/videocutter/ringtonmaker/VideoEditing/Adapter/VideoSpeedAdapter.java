/*
 * Shows the speed labels with one row marked; the mark is the static selectedPos shared by every
 * instance. A tap moves it, redraws and reports the index, where index i means i + 1 seconds per
 * image, so tapping the third row reports 2 for 3 seconds.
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
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Act.VideoSpeedListener;

import java.util.List;

/**
 * Horizontal list of speeds ("1s" to "10s"). selectedPos is static so the editor can move the
 * mark itself, as it does when a speed would pass the length cap.
 */
public class VideoSpeedAdapter extends RecyclerView.Adapter<VideoSpeedAdapter.SpeedViewHolder> {
    /**
     * Static, so it outlives any adapter and screen: a new adapter shows the last mark set
     * anywhere in the process. Setting it from outside redraws nothing until this adapter is
     * notified.
     */
    public static int selectedPos = 0;
    private Context context;
    private List<String> speeds;
    private VideoSpeedListener listener;

    public VideoSpeedAdapter(List<String> speeds, Context context, VideoSpeedListener listener) {
        this.speeds = speeds;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeedViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_video_speed, parent, false));
    }

    @Override
    public void onBindViewHolder(SpeedViewHolder holder, final int position) {
        holder.speedText.setText(this.speeds.get(position));
        // Both branches reset the icon and the colour so recycled rows don't keep an old mark.
        if (position == selectedPos) {
            holder.icon.setImageResource(R.drawable.speed_ic1);
            holder.speedText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.icon.setImageResource(R.drawable.speed_ic);
            holder.speedText.setTextColor(this.context.getResources().getColor(R.color.black));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark first, then the listener, so a listener that sets selectedPos back and
                // notifies overrides this tap's mark.
                VideoSpeedAdapter.selectedPos = position;
                VideoSpeedAdapter.this.notifyDataSetChanged();
                VideoSpeedAdapter.this.listener.onSpeedSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.speeds.size();
    }

    public static class SpeedViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView speedText;

        public SpeedViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.img_speed_thumb);
            this.speedText = (TextView) itemView.findViewById(R.id.txt_speed_name);
        }
    }
}
