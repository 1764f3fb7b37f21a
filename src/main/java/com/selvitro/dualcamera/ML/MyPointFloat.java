/*
 * Immutable pair of float coordinates that can pass through Java serialization.
 */
package com.selvitro.dualcamera.ML;

import java.io.Serializable;

public final class MyPointFloat implements Serializable {
    public final float x;
    public final float y;

    public MyPointFloat(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
