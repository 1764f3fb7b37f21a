/*
 * Handles both buttons of the multi-delete confirmation dialog. A handler built with any
 * non-NEUTRAL id passes the selected items and the file list to GalleryFragment$deleteProcess as
 * one DeletionParams. A NEUTRAL handler only dismisses the dialog, and only if it is still showing
 * and its activity is not finishing.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    // Dialog should be dismissed
    public static final int NEUTRAL = 0;

    // Selects the behaviour of this handler
    public final int classId;
    // The callback and the lists to delete
    public final GalleryCallback mCallbacks;
    public final ArrayList mHost;
    public final List mConfig;

    public DialogClickHandler(GalleryCallback callbacks, ArrayList selected, List files, int id) {
        classId = id;
        mCallbacks = callbacks;
        mHost = selected;
        mConfig = files;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        // GalleryCallback passes 2 for the confirm button and NEUTRAL for cancel, so any non-zero
        // id means delete.
        if (classId != NEUTRAL) {
            final DeletionParams[] dp = {new DeletionParams(mHost, mConfig)};
            // Start the delete process
            new GalleryFragment$deleteProcess(3, mCallbacks.outerActivity).execute(dp);
        } else {
            try {
                // The casts assume the dialog is a Dialog and the context is an Activity; any
                // exception here, including a failed cast, is only logged.
                if (mCallbacks.outerActivity.mContext != null && dialog != null) {
                    if (((Dialog) dialog).isShowing()) {
                        if (!((Activity) mCallbacks.outerActivity.mContext).isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(VideoGalleryActivity.INTERNAL_TAG, e.toString());
            }
        }
    }
}
