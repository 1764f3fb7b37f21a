package com.selvitro.dualcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over an untyped video list; rows are inflated but nothing is bound yet.
 */
public final class VideoAdapter extends RecyclerView.Adapter {

    public ArrayList videos;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        LayoutInflater inflater = LayoutInflater.  from  (parent.getContext());
        View contactView = inflater.inflate(R.layout.youtube_item, parent, false);
        // return a new holder instance
        VideoViewHolder  viewHolder = new VideoViewHolder(contactView);

        // The title and button are looked up but not kept, so each row keeps the layout text.
        TextView mTextView = contactView.findViewById(R.id.youtubeTitle);
        Button mButton = contactView.findViewById(R.id.youtubeButton);

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vh = (VideoViewHolder) holder;

    }

    @Override
    public final int getItemCount() {
        // videos must be assigned before the adapter is attached, or this throws
        // NullPointerException.
        return videos.size();
    }
}
