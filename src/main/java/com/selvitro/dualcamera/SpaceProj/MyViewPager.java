/*
 * A ViewPager whose touch handlers catch any exception from the standard handling, log it, and
 * report the event as not handled. It also declines touches while the first page is current and no
 * child views exist.
 */
package com.selvitro.dualcamera.SpaceProj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
        return result;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            // With no page views attached there is nothing to swipe, so the event is not consumed.
            if (getCurrentItem() == 0 && getChildCount() == 0)
                return false;
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Log.e("dualcameraTAG", e.toString());
        }
        return false;
    }
}
