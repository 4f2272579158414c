package com.dev.converter.dlo.view.RangeSeekbar;

/**
 * Receives the changes the user makes on a {@link RangeSeekBar}.
 */
public interface OnRangeChangedListener {

    /** Called each time a dragged handle moves; both values are percentages (0..100). */
    void onRangeChanged(float leftValue, float rightValue);

    void onStartTracking();

    void onStopTracking();
}
