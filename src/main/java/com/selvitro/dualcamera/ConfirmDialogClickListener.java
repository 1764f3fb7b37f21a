/*
 * Handles both buttons of the delete-confirmation dialog, and the integer given to the constructor
 * picks the behaviour. Mode 0 only closes the dialog, and it does so only when the host context is
 * set, the dialog is showing and the activity is not finishing. Any other mode wraps the two lists
 * in a DeletionParams and passes it to GalleryFragment$deleteProcess, which is built with the host
 * activity.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * A value of 0 makes this the cancel handler, and any other value makes it the confirm
     * handler.
     */
    public final int classId;
    public final GalleryActionCallback mCallbacks;
    public final ArrayList mHost;
    public final List mConfig;

    public ConfirmDialogClickListener(GalleryActionCallback callbacks, ArrayList selected, List files, int clazz) {
        this.classId = clazz;
        this.mCallbacks = callbacks;
        this.mHost = selected;
        this.mConfig = files;
     }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(classId) {
            case 0: {

                try {
                    // The context is cast to Activity here, and any exception from these checks is
                    // logged instead of being thrown.
                    if (this.mCallbacks.host.mContext != null &&
                            dialog != null &&
                            ((Dialog) dialog).isShowing() && !((Activity) this.mCallbacks.host.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    Log.e(this.mCallbacks.host.TAG, ex.toString());
                }

                break;
            }
            default: {
                DeletionParams[] params = new DeletionParams[1];
                // The selected items and the full file list set by GalleryActionCallback.
                ArrayList files = this.mHost;
                List listSquare = this.mConfig;
                params[0] = new DeletionParams(files, listSquare);

                new GalleryFragment$deleteProcess(1, this.mCallbacks.host).execute(params);

                break;
            }
        }
    }
}
