/*
 * A plain RecyclerView holder that keeps only its item view.
 */
package com.selvitro.dualcamera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
