/*
 * A callback that reports a click and a long click, each by an int position.
 */
package com.selvitro.dualcamera;

public interface OnClickListener
    {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
