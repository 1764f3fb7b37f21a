package com.selvitro.dualcamera.zoomablerecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout whose height always follows its width.
 */
public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context, AttributeSet attrs) {
       super(context, attrs, 0);
    }

    // Uses the width spec for both dimensions to keep the layout square
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
