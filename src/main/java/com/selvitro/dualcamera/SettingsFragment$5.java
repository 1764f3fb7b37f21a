/*
 * Dialog button listener whose action depends on the code given to the constructor. Code 1 shows a
 * long toast through CameraFragment's static context, and any other code returns without doing
 * anything.
 */
package com.selvitro.dualcamera;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.selvitro.dualcamera.CameraFilter.CameraFragment;

public final class SettingsFragment$5 implements DialogInterface.OnClickListener {
    // 0: does nothing, 1: shows a cancel message
    public final int classId;

    public SettingsFragment$5(int i) {
        this.classId = i;
    }

    private final void onClickUnusedA(DialogInterface dialogInterface, int i) {
    }

    private final void onClickUnusedB(DialogInterface dialogInterface, int i) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.classId) {
            case 0:
                return;
            case 1:
                try {
                    // Any exception from creating or showing the toast is logged and the click
                    // still returns normally, so a failure never reaches the dialog.
                    Toast.makeText(CameraFragment.mContext, "Extended canceled", 1).show();
                    return;
                } catch (Exception e) {
                    Log.e("dualcameraTAG", e.toString());
                    return;
                }
            default:
                return;
        }
    }
}
