/*
 * Plain holder pairing a RecyclerView view holder with its before and after rectangles.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

public final class AnimatedItem {
    public Rect postRect;
    public Rect preRect;
    public RecyclerView.ViewHolder viewHolder;
}
