package com.selvitro.dualcamera.filterOES;

/**
 * One row of a filter list: the label shown and the filter (or sub-shader) id it selects.
 */
public final class videoeditor_opengl_item {
    public final String name;
    public final int mFilter;

    /**
     * Both values are stored as given and never change.
     */
    public videoeditor_opengl_item(String name, int mFilter) {
        this.name = name;
        this.mFilter = mFilter;
    }
}
