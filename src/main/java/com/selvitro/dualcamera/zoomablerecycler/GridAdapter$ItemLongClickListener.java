/*
 * Long-press listener for grid cells; it passes the position captured at bind time to the
 * adapter's onClickListener, looked up when the press happens.
 */
package com.selvitro.dualcamera.zoomablerecycler;

import android.view.View;

import com.selvitro.dualcamera.OnClickListener;
import com.selvitro.dualcamera.SquareViewItem;

public final class GridAdapter$ItemLongClickListener  implements View.OnLongClickListener {
    public final GridAdapter owner;
    public final int position;

    public GridAdapter$ItemLongClickListener(GridAdapter adapter, SquareViewItem item, int position) {
        super();
        this.owner = adapter;
        this.position = position;
    }

    /**
     * Returns true, consuming the press, only when a listener exists and was called; otherwise it
     * returns false.
     */
    public final boolean onLongClick(View view) {
        OnClickListener onClickListener = this.owner.onClickListener;
        if(onClickListener == null) {
            return false;
        } else {
            onClickListener.onItemLongClick(this.position);
            return true;
        }
    }
}
