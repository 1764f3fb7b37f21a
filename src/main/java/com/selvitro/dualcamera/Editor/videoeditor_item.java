/*
 * Immutable entry for the classId 0 filter list: a label plus the filter code its click handler
 * switches on.
 */
package com.selvitro.dualcamera.Editor;

public final class videoeditor_item {
    public final String name;
    public final int mFilter;

    public videoeditor_item(String name, int mFilter) {
        this.name = name;
        this.mFilter = mFilter;
    }
}
