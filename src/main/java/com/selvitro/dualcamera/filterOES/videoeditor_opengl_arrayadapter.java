package com.selvitro.dualcamera.filterOES;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Types of the filter lists that Editor.videoeditor_arrayadapter shows with videoeditor_opengl_item
 * rows: the row holder and the listener a row tap is handed to.
 */
public final class videoeditor_opengl_arrayadapter {

    /** Receives the tapped row and its bound position. */
    public interface OnClickListener {
        void onItemClick(videoeditor_opengl_item item, int position);
    }

    /** Row holder; txt is set by the adapter right after construction. */
    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Null until the adapter assigns it; onClick reads it.
         */
        public TextView txt;

        /**
         * The view is kept by RecyclerView.ViewHolder; txt is not looked up here.
         */
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public final void onClick(View v) {
            Objects.toString(txt.getText());
        }
    }
}
