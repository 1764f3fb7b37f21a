/*
 * Dismisses the dialog on every button. Neither classId nor which changes what happens.
 */
package com.selvitro.dualcamera

import android.content.DialogInterface

class CameraXDialogListener(private val classId: Int = 0) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (classId) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()

            }
        }
    }
}
