// Stand-in for the colour-picker library's view (not served by any registry): a row of colour
// swatches; tapping one selects its colour and tells the listeners. Called members only.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {

    /** Wheel shapes of the library; this stand-in draws every type as a row of swatches. */
    public enum WHEEL_TYPE { FLOWER }

    public final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor = Color.RED;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setDensity(12);
    }

    /** Shows density swatches of evenly spaced full-strength hues. */
    public void setDensity(int density) {
        removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            View swatch = new View(getContext());
            int color = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> setSelectedColor((Integer) v.getTag()));
            addView(swatch, new LayoutParams(0, size, 1f));
        }
        markSelected();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        markSelected();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void setSelectedColor(int color) {
        selectedColor = color;
        markSelected();
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(color);
        }
    }

    // The chosen swatch is drawn in full, the others faded.
    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            View swatch = getChildAt(i);
            swatch.setAlpha((Integer) swatch.getTag() == selectedColor ? 1f : 0.35f);
        }
    }
}
