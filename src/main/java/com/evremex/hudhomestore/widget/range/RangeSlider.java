/*
 * Draws a two-thumb integer slider and turns touches into range changes. On ACTION_DOWN,
 * onTouchEvent picks the thumb nearest the touch. moveThumb then turns each x into a value through
 * xToValue and clamps it against the other thumb, and onDraw maps both values back to pixels with
 * valueToX. selectedMin, selectedMax and draggedThumb are the state these methods share. Depending
 * on notifyWhileDragging, the listener hears either every changing move or one call on release,
 * while the public setters keep min no greater than max and never notify.
 */
package com.evremex.hudhomestore.widget.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal slider with two thumbs selecting an integer range within min..max. The thumbs
 * never cross, so the selected minimum is never above the selected maximum.
 */
public class RangeSlider extends View {
    private static final int TRACK_COLOR = Color.LTGRAY;
    private static final int SELECTED_COLOR = 0xFF33B5E5;
    private static final int THUMB_FILL_COLOR = Color.WHITE;

    /**
     * Values of draggedThumb; nearestThumb returns only MIN_THUMB or MAX_THUMB, so NO_THUMB means
     * no gesture is in progress and moves or ups are ignored.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final int absoluteMin;
    private final int absoluteMax;
    private int selectedMin;
    private int selectedMax;

    private RangeChangeListener listener;
    private boolean notifyWhileDragging = false;
    private int draggedThumb = NO_THUMB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private final float thumbStroke;

    /**
     * Starts with the whole range selected. Sizes are dp scaled by density: at density 2.0 the
     * thumb radius is 32 px, the track 8 px high and the outline 4 px wide.
     */
    public RangeSlider(int min, int max, Context context) {
        super(context);
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min;
        selectedMax = max;

        float density = context.getResources().getDisplayMetrics().density;
        // a 32dp thumb: large enough to hit with a finger
        thumbRadius = 16 * density;
        trackHeight = 4 * density;
        thumbStroke = 2 * density;
    }

    public void setOnRangeSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * When true the listener hears every change during a drag; otherwise only when the thumb is
     * released.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * Kept within min..max. A value above the selected maximum takes the maximum with it, so the
     * value set is kept whatever order the two setters are called in. Does not call the listener.
     */
    public void setSelectedMinValue(int value) {
        selectedMin = clamp(value, absoluteMin, absoluteMax);
        // Example with min 0, max 100 and selection 20..50: setSelectedMinValue(70) gives 70..70,
        // and setSelectedMinValue(150) clamps to 100 and gives 100..100.
        selectedMax = Math.max(selectedMax, selectedMin);
        invalidate();
    }

    /**
     * Kept within min..max. A value below the selected minimum takes the minimum with it. Does not
     * call the listener.
     */
    public void setSelectedMaxValue(int value) {
        selectedMax = clamp(value, absoluteMin, absoluteMax);
        // Mirror of setSelectedMinValue: with selection 20..50, setSelectedMaxValue(10) gives
        // 10..10.
        selectedMin = Math.min(selectedMin, selectedMax);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // all the width the parent gives, and the height of a thumb
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the thumb's diameter unless the parent sets an exact or smaller limit;
        // the width takes the spec's size whatever its mode.
        int height = resolveSize(Math.round(2 * thumbRadius), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TRACK_COLOR);
        // The grey track runs between the outermost thumb centres rather than edge to edge, so its
        // ends sit under the thumbs.
        canvas.drawRect(thumbRadius, centerY - trackHeight / 2, getWidth() - thumbRadius,
                centerY + trackHeight / 2, paint);

        paint.setColor(SELECTED_COLOR);
        // The selected part lies between the two thumb centres and is painted over the grey track.
        canvas.drawRect(minX, centerY - trackHeight / 2, maxX, centerY + trackHeight / 2, paint);

        // Thumbs come last so they cover the track ends; the max thumb is drawn second and lies on
        // top when the two overlap.
        drawThumb(canvas, minX, centerY, draggedThumb == MIN_THUMB);
        drawThumb(canvas, maxX, centerY, draggedThumb == MAX_THUMB);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean dragged) {
        // The circle is shrunk by the stroke width, and the outline is centred on the circle's
        // edge, so the thumb stays within thumbRadius and fits the measured height.
        float radius = thumbRadius - thumbStroke;
        // a dragged thumb is filled with the selection colour to show which one moves
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dragged ? SELECTED_COLOR : THUMB_FILL_COLOR);
        canvas.drawCircle(x, y, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thumbStroke);
        paint.setColor(SELECTED_COLOR);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled slider does not consume the gesture, so no thumb moves and nothing is
        // notified.
        if (!isEnabled()) {
            return false;
        }

        // ACTION_MASK drops the pointer-index bits; secondary pointer actions mask to their own
        // values and fall to the default branch.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = nearestThumb(event.getX());
                setPressed(true);
                // keep a scrolling parent from taking over the drag
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Moving on the down event makes a tap jump the nearer thumb to the touch point at
                // once.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != NO_THUMB) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedThumb != NO_THUMB) {
                    // Only an up carries a final position to apply; a cancel keeps the value from
                    // the last move.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        moveThumb(event.getX());
                    }
                    draggedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    // In release-only mode this is the gesture's single notification, sent even if
                    // the values did not change; in drag mode moveThumb has already notified.
                    if (!notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The thumb closer to x. When both sit at the same spot, a touch left of them takes the
     * minimum and a touch right of them the maximum, so the thumbs can always be pulled apart.
     */
    private int nearestThumb(float x) {
        float minDistance = Math.abs(x - valueToX(selectedMin));
        float maxDistance = Math.abs(x - valueToX(selectedMax));
        if (minDistance < maxDistance) {
            return MIN_THUMB;
        } else if (maxDistance < minDistance) {
            return MAX_THUMB;
        }
        // Tie break: with both thumbs at x=100, a touch at 90 takes MIN_THUMB, while one at 110 or
        // exactly at 100 takes MAX_THUMB.
        return x < valueToX(selectedMin) ? MIN_THUMB : MAX_THUMB;
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        boolean changed;
        if (draggedThumb == MIN_THUMB) {
            // Each thumb is clamped by the other thumb's value, which keeps them from crossing;
            // dragging the min thumb past the max thumb leaves the two together.
            value = clamp(value, absoluteMin, selectedMax);
            changed = value != selectedMin;
            selectedMin = value;
        } else {
            value = clamp(value, selectedMin, absoluteMax);
            changed = value != selectedMax;
            selectedMax = value;
        }
        invalidate();
        // changed filters moves that round to the same value, so the listener is not called for
        // every pixel.
        if (changed && notifyWhileDragging) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            // The ints are boxed into Integers for the Object parameters.
            listener.onRangeValuesChanged(this, selectedMin, selectedMax);
        }
    }

    // the thumbs' centres run from thumbRadius to width - thumbRadius, so a thumb at either
    // end is drawn whole
    private float valueToX(int value) {
        int range = absoluteMax - absoluteMin;
        // A zero range would divide by zero, so every value is then placed at the left end.
        float fraction = range == 0 ? 0 : (float) (value - absoluteMin) / range;
        // Example: width 400 px, thumbRadius 32, min 0, max 100; value 25 sits at 32 + 0.25 * 336
        // = 116.
        return thumbRadius + fraction * (getWidth() - 2 * thumbRadius);
    }

    private int xToValue(float x) {
        float usable = getWidth() - 2 * thumbRadius;
        // fraction is not limited to 0..1, so touches beyond the thumb centres give values outside
        // min..max, which moveThumb clamps back.
        float fraction = usable <= 0 ? 0 : (x - thumbRadius) / usable;
        // Inverse of valueToX: x=116 gives fraction 0.25 and value 25. Math.round takes the
        // nearest value, so 25.4 becomes 25.
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    private static int clamp(int value, int low, int high) {
        // Expects low no greater than high; otherwise the result is always low.
        return Math.max(low, Math.min(high, value));
    }
}
