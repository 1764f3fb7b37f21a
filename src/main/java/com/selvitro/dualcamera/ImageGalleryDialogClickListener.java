/*
 * Handles a button of the delete confirmation dialog, choosing its action by the classId the
 * caller passes in. A classId of 0 dismisses the dialog when the context is set, the dialog is
 * showing and the activity isn't finishing. Any other value wraps the selected positions and the
 * file list in DeletionParams and executes GalleryFragment$deleteProcess, built with the argument
 * 2 and the gallery fragment.
 */
package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ImageGalleryDialogClickListener implements DialogInterface.OnClickListener {
    private final int classId;
    private final ImageGalleryCallbacks callback;
    private final ArrayList selectedItems;
    private final List files;

    public ImageGalleryDialogClickListener(ImageGalleryCallbacks callback, ArrayList selectedItems, List files, int classId) {
        this.classId = classId;
        this.callback = callback;
        this.selectedItems = selectedItems;
        this.files = files;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.classId) {
            case 0:
                try {
                    ImageGalleryCallbacks callback = this.callback;
                    Context  context = callback.fragment.mContext;
                    // mContext is cast to Activity; a failed cast or any other exception is only
                    // logged.
                    if (context != null
                            && dialog != null && ((Dialog) dialog).isShowing() && !((Activity) callback.fragment.mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                }
                break;

            default:
                new GalleryFragment$deleteProcess(2, this.callback.fragment).execute(new DeletionParams[]{new DeletionParams(this.selectedItems, this.files)});
                break;
        }
    }
}
