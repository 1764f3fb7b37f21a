package com.selvitro.dualcamera;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Passed as a color-picker listener; its callback is empty, so color changes are not acted on while
 * picking.
 */
public final class SettingsFragment$ColorSelectedListener implements OnColorSelectedListener {
    @Override
    public final void onColorSelected(int selectedColor) {
    }
}
