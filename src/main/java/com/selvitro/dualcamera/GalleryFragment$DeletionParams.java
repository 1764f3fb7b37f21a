/*
 * Bundles two lists into one holder whose fields are final; the constructor keeps both references
 * and copies nothing.
 */
package com.selvitro.dualcamera;

import java.util.ArrayList;
import java.util.List;

public final class GalleryFragment$DeletionParams {
    public final ArrayList list;
    public final List listSquare;

    public GalleryFragment$DeletionParams(ArrayList arrayList, List list) {
        this.list = arrayList;
        this.listSquare = list;
    }
}
