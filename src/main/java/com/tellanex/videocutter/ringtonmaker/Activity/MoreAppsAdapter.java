/*
 * Binds a list of app entries to rows inflated from the item_more layout, showing each entry's
 * name and icon and sending an icon tap to that app's store page. onCreateViewHolder inflates a
 * row and the holder looks its views up once. onBindViewHolder then fills them for a position from
 * the list held by reference, the same list getItemCount reads, so changes to that list need a
 * matching notify call before the next layout.
 */
package com.tellanex.videocutter.ringtonmaker.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tellanex.videocutter.ringtonmaker.Activity.api.AppListResponse;
import com.tellanex.videocutter.ringtonmaker.R;

import java.util.List;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {
    Context context;
    List<AppListResponse.AppItem> apps;


    public MoreAppsAdapter(Context context, List<AppListResponse.AppItem> apps, int num) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Appends packageName to the store details URL as the id value, so "com.example.a" gives
     * ...details?id=com.example.a, and starts a VIEW intent from the given context; if no
     * installed app handles the link, startActivity throws ActivityNotFoundException.
     */
    public void openPlayStore(Context context, String packageName) {
        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id="+packageName)));
        context.startActivity(in);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int i) {
        final AppListResponse.AppItem app = apps.get(i);
        // A TextView runs a marquee only while selected, so this lets a long name scroll when the
        // layout sets marquee ellipsizing.
        holder.title.setSelected(true);
        holder.title.setText(app.getName());

        // Hidden in every row, so the icon tap is the visible way to reach the store page.
        holder.installButton.setVisibility(View.GONE);
        // Glide shows the launcher background drawable until the icon loads and replaces any
        // earlier request on this recycled ImageView.
        Glide.with(context).load(app.getIcon()).placeholder(R.drawable.ic_launcher_background).into(holder.icon);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // app is captured at bind time, so a recycled row opens the package of its latest
                // bind.
                openPlayStore(context,app.getPackageName());
            }
        });

        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(context,app.getPackageName());
            }
        });
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_more, viewGroup, false);
        return new AppViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return apps.size();
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public RelativeLayout container;
        public Button installButton;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.rv_imageView);
            installButton = view.findViewById(R.id.btn_ins);
            title = view.findViewById(R.id.rv_textView);
            container = view.findViewById(R.id.relativeLayout);

        }


    }
}
