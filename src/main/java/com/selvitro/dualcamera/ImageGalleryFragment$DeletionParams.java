/*
 * Pairs the selected grid positions (list) with the gallery's file list (listSquare) for one
 * deletion run.
 */
package com.selvitro.dualcamera;

import java.util.ArrayList;
import java.util.List;

final class DeletionParams {
    public final ArrayList list;
    public final List listSquare;

    public DeletionParams(ArrayList list, List listSquare) {
        this.list = list;
        this.listSquare = listSquare;
    }
}
