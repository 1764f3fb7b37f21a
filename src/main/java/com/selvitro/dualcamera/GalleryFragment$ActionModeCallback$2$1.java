package com.selvitro.dualcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner$DialogPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog button listener; dialogPopup holds this$0 (the GalleryFragment$1), mPopup (the selected
 * indexes) and mListAdapter (the file list).
 */
public final class GalleryFragment$ActionModeCallback$2$1 implements DialogInterface.OnClickListener {
    // 0 dismisses the dialog, any other value starts the deletion
    public final int $r8$classId;
    public final AppCompatSpinner$DialogPopup dialogPopup;

    public GalleryFragment$ActionModeCallback$2$1(AppCompatSpinner$DialogPopup dialogPopup, int i) {
        this.$r8$classId = i;
        this.dialogPopup = dialogPopup;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.$r8$classId) {
            case 0:
                AppCompatSpinner$DialogPopup dialogPopup = this.dialogPopup;
                try {
                    // Dismisses only while the dialog is showing and the activity is not
                    // finishing; mContext is cast to Activity here.
                    if (((GalleryFragment$1) dialogPopup.this$0).this$0.mContext != null && dialogInterface != null && ((Dialog) dialogInterface).isShowing() && !((Activity) ((GalleryFragment$1) dialogPopup.this$0).this$0.mContext).isFinishing()) {
                        dialogInterface.dismiss();
                    }
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return;
                }
            default:
                AppCompatSpinner$DialogPopup dialogPopup2 = this.dialogPopup;
                // Wraps the selected indexes and the file list as one parameter; deleteProcess
                // only reads element 0.
                GalleryFragment$DeletionParams[] deletionParamsArr = {new GalleryFragment$DeletionParams((ArrayList) dialogPopup2.mPopup, (List) dialogPopup2.mListAdapter)};
                new GalleryFragment$deleteProcess(0, ((GalleryFragment$1) dialogPopup2.this$0).this$0).execute(deletionParamsArr);
                return;
        }
    }
}
