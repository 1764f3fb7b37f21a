/*
 * Holds a cell's views, which GridAdapter.onCreateViewHolder assigns right after construction and
 * onBindViewHolder fills for each position.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
   public ImageView Album;
   public RelativeLayout lyt_checked;
   public View lyt_parent;
   public TextView txt_name;

   public GridItemViewHolder(View view) {
      super(view);
   }
}
