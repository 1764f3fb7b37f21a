package com.selvitro.dualcamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Argument for the background delete task: the selected items and the full file list.
 */
public final class DeletionParams {
    final public ArrayList list;
    final public List listSquare;

    public DeletionParams(ArrayList arraylist, List list1) {
        list = arraylist;
        listSquare = list1;
    }
}
