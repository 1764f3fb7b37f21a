/*
 * Bundles two list references into one argument for the deletion task, stored exactly as given.
 */
package com.selvitro.dualcamera;

import java.util.ArrayList;
import java.util.List;

public final class DeletionParams {
    public final ArrayList list;
    public final List listSquare;

    public DeletionParams(ArrayList list, List listSquare) {
        this.list = list;
        this.listSquare = listSquare;
    }
}
