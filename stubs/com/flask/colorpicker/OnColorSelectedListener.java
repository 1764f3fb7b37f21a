// Stand-in for the colour-picker library's listener (not served by any registry): called members only.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
