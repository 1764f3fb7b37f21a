package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog button listener; holds this$0 (the GalleryFragment$1), the selected indexes and the file
 * list.
 */
public final class GalleryFragment$ActionModeCallback$2$1 implements DialogInterface.OnClickListener {
    // 0 dismisses the dialog, any other value starts the deletion
    public final int $r8$classId;
    public final GalleryFragment$1 this$0;
    public final ArrayList selectedItems;
    public final List files;

    public GalleryFragment$ActionModeCallback$2$1(GalleryFragment$1 callback, ArrayList selectedItems, List files, int i) {
        this.$r8$classId = i;
        this.this$0 = callback;
        this.selectedItems = selectedItems;
        this.files = files;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.$r8$classId) {
            case 0:
                try {
                    // Dismisses only while the dialog is showing and the activity is not
                    // finishing; mContext is cast to Activity here.
                    if (this.this$0.this$0.mContext != null && dialogInterface != null && ((Dialog) dialogInterface).isShowing() && !((Activity) this.this$0.this$0.mContext).isFinishing()) {
                        dialogInterface.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return;
                }
            default:
                // Wraps the selected indexes and the file list as one parameter; deleteProcess
                // only reads element 0.
                DeletionParams[] deletionParamsArr = {new DeletionParams(this.selectedItems, this.files)};
                new GalleryFragment$deleteProcess(0, this.this$0.this$0).execute(deletionParamsArr);
                return;
        }
    }
}
