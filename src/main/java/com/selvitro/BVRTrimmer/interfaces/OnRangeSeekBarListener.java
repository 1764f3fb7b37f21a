/*
 * Callbacks from a RangeSeekBarView for creation and for the start, progress and stop of a seek,
 * each passing the view, an index and a value.
 */
package com.selvitro.BVRTrimmer.interfaces;

import com.selvitro.BVRTrimmer.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {

    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
