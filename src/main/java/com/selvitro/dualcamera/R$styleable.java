/*
 * Attribute ids for ZoomableTextureView, indexed in this array's order.
 */
package com.selvitro.dualcamera;

public abstract class R$styleable {
    public static final int[] ZoomableTextureView = {R.attr.strOnSnapshotError, R.attr.strOnSnapshotOk};
}
