/*
 * Handles a button press on the delete confirmation dialog. The cancel variant dismisses the
 * dialog only while it is still showing and the fragment's context, taken as an Activity, is not
 * finishing. The confirm variant wraps the selection and the file list in one DeletionParams and
 * starts the deletion task.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog button listener; holds the action mode callback, the selected indexes and the file list.
 */
public final class GalleryFragment$DeleteDialogListener implements DialogInterface.OnClickListener {
    // 0 dismisses the dialog, any other value starts the deletion
    public final int classId;
    /**
     * Only its fragment is used, and it is read when the button is pressed.
     */
    public final GalleryFragment$ActionModeCallback callback;
    public final ArrayList selectedItems;
    public final List files;

    public GalleryFragment$DeleteDialogListener(GalleryFragment$ActionModeCallback callback, ArrayList selectedItems, List files, int i) {
        this.classId = i;
        this.callback = callback;
        this.selectedItems = selectedItems;
        this.files = files;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                try {
                    // Both casts and the dismiss call sit inside the try; any exception is logged,
                    // and the click is otherwise ignored.
                    if (this.callback.fragment.mContext != null && dialogInterface != null && ((Dialog) dialogInterface).isShowing() && !((Activity) this.callback.fragment.mContext).isFinishing()) {
                        dialogInterface.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return;
                }
            default:
                DeletionParams[] deletionParamsArr = {new DeletionParams(this.selectedItems, this.files)};
                // With classId 0 the task casts its owner to GalleryFragment and launches any
                // system request from that fragment.
                new GalleryFragment$deleteProcess(0, this.callback.fragment).execute(deletionParamsArr);
                return;
        }
    }
}
