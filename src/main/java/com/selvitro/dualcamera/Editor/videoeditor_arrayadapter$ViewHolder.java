/*
 * Row holder for the classId 0 filter list; the adapter's onCreateViewHolder fills txt after
 * construction and registers this holder as the whole row's click listener.
 */
package com.selvitro.dualcamera.Editor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public final class videoeditor_arrayadapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView txt;

    public videoeditor_arrayadapter$ViewHolder(View view) {
        super(view);
    }

    @Override
    public final void onClick(View v){
        Objects.toString(txt.getText());
    }
}
