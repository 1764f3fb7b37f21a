package com.selvitro.dualcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail view that keeps each grid cell square.
 */
public class ImageGallerySquareViewItem extends ImageView {
    public ImageGallerySquareViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Uses the width for both dimensions to keep the item square
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height too, so the height always equals the column
        // width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
