/*
 * Callback a RangeSlider calls with itself and its selected minimum and maximum.
 */
package com.evremex.hudhomestore.widget.range;

/**
 * Hears the selected range of a RangeSlider when the user moves a thumb. The values are
 * Integers.
 */
public interface RangeChangeListener {
    void onRangeValuesChanged(RangeSlider slider, Object start, Object end);
}
