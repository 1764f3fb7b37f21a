package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.RationaleDialogClickListener;

/**
 * Dialog button handler. With classId 0 it dismisses the dialog. With any other value it starts
 * deletion of the selected files in the background.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    public final RationaleDialogClickListener source;

    public ConfirmDialogClickListener(RationaleDialogClickListener source, int clazz) {
        this.classId = clazz;
        this.source = source;
     }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(classId) {
            case 0: {

                try {
                    // The dialog is dismissed only while it is showing and its activity is not
                    // finishing; dismissing it otherwise can throw a window error.
                    if (((GalleryActionCallback) this.source.mCallbacks).host.mContext != null &&
                            dialog != null &&
                            ((Dialog) dialog).isShowing() && !((Activity) ((GalleryActionCallback) this.source.mCallbacks).host.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    Log.e(((GalleryActionCallback) this.source.mCallbacks).host.TAG, ex.toString());
                }

                break;
            }
            default: {
                DeletionParams[] params = new DeletionParams[1];
                // The dialog listener's generic fields carry the full file list and the selected
                // items set by GalleryActionCallback.
                ArrayList files = (ArrayList) this.source.mHost;
                List listSquare = (List) this.source.mConfig;
                params[0] = new DeletionParams(files, listSquare);

                new GalleryFragment.deleteProcess(1, ((GalleryActionCallback) this.source.mCallbacks).host).execute(params);

                break;
            }
        }
    }
}
