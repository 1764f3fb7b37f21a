package com.selvitro.dualcamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over an untyped list of VideoItem; each row shows a title and a button that picks it.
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

        // The title and button are looked up but not kept; onBindViewHolder finds them again.
        TextView mTextView = contactView.findViewById(R.id.youtubeTitle);
        Button mButton = contactView.findViewById(R.id.youtubeButton);

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vh = (VideoViewHolder) holder;
        VideoItem video = (VideoItem) videos.get(position);
        ((TextView) vh.itemView.findViewById(R.id.youtubeTitle)).setText(video.title);
        // A tapped result becomes the video id shown in the activity's lastVideoID field.
        vh.itemView.findViewById(R.id.youtubeButton).setOnClickListener(v ->
                ((TextView) v.getRootView().findViewById(R.id.lastVideoID)).setText(video.videoId));
    }

    @Override
    public final int getItemCount() {
        // videos must be assigned before the adapter is attached, or this throws
        // NullPointerException.
        return videos.size();
    }
}
