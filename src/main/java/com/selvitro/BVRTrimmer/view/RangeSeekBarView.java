package com.selvitro.BVRTrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvitro.BVRTrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, index 0 (start) and 1 (end), whose values run from 0 to 100 percent. A touch
 * moves the nearer thumb and reports it to the listeners.
 */
public class RangeSeekBarView extends View {
    private final float[] values = {0f, 100f};
    private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        listeners.add(listener);
    }

    public float getThumbValue(int index) {
        return values[index];
    }

    public void setThumbValue(int index, float value) {
        values[index] = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnRangeSeekBarListener listener : listeners) {
            listener.onCreate(this, 0, values[0]);
            listener.onCreate(this, 1, values[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = getWidth() > 0 ? event.getX() * 100f / getWidth() : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = Math.abs(value - values[0]) <= Math.abs(value - values[1]) ? 0 : 1;
                setThumbValue(current, value);
                for (OnRangeSeekBarListener listener : listeners) {
                    listener.onSeekStart(this, current, values[current]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current >= 0) {
                    setThumbValue(current, value);
                    for (OnRangeSeekBarListener listener : listeners) {
                        listener.onSeek(this, current, values[current]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current >= 0) {
                    for (OnRangeSeekBarListener listener : listeners) {
                        listener.onSeekStop(this, current, values[current]);
                    }
                }
                current = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float left = values[0] * w / 100f;
        float right = values[1] * w / 100f;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, h / 3, w, 2 * h / 3, paint);
        paint.setColor(Color.rgb(255, 193, 7));
        canvas.drawRect(left, h / 3, right, 2 * h / 3, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        canvas.drawRect(left, 0, left + 12, h, paint);
        canvas.drawRect(right - 12, 0, right, h, paint);
    }
}
