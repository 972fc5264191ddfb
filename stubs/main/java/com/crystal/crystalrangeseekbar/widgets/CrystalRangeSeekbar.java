// Stand-in for the Crystal range seek bar library's CrystalRangeSeekbar: a plain two-thumb range bar.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * A track with two round thumbs over the range set by setMinValue and setMaxValue. apply() puts
 * the thumbs at the two ends. Listeners get the selected values as Long, rounded to whole units.
 */
public class CrystalRangeSeekbar extends View {
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private float minValue = 0, maxValue = 100;
    private float selectedMin = 0, selectedMax = 100;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Takes the range set by setMinValue and setMaxValue and selects all of it.
     */
    public void apply() {
        selectedMin = minValue;
        selectedMax = maxValue;
        notifyChange();
        invalidate();
    }

    /**
     * The listener hears the current selection at once, then every thumb move.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChange();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.valueChanged(rounded(selectedMin), rounded(selectedMax));
        }
    }

    private static Long rounded(float value) {
        return Math.round((double) value);
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return getWidth() - getPaddingRight() - thumbRadius - trackStart();
    }

    private float valueToX(float value) {
        if (maxValue <= minValue) {
            return trackStart();
        }
        return trackStart() + (value - minValue) / (maxValue - minValue) * trackWidth();
    }

    private float xToValue(float x) {
        if (trackWidth() <= 0) {
            return minValue;
        }
        float value = minValue + (x - trackStart()) / trackWidth() * (maxValue - minValue);
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = valueToX(selectedMin), maxX = valueToX(selectedMax);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(minX, y, maxX, y, paint);
        // A pressed thumb is drawn darker than a resting one.
        paint.setColor(pressedThumb == MIN_THUMB ? Color.rgb(0x0D, 0x47, 0xA1) : Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(minX, y, thumbRadius, paint);
        paint.setColor(pressedThumb == MAX_THUMB ? Color.rgb(0x0D, 0x47, 0xA1) : Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(maxX, y, thumbRadius, paint);
    }

    /**
     * A press picks the nearer thumb; dragging moves it, never past the other thumb, and the
     * release reports the final values.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(selectedMin)), toMax = Math.abs(x - valueToX(selectedMax));
                // Thumbs lying on each other: the one that can still move towards the touch is taken.
                pressedThumb = toMin < toMax || (toMin == toMax && x < valueToX(selectedMin)) ? MIN_THUMB : MAX_THUMB;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    pressedThumb = NO_THUMB;
                    invalidate();
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(rounded(selectedMin), rounded(selectedMax));
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == MIN_THUMB) {
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = Math.max(value, selectedMin);
        }
        notifyChange();
        invalidate();
    }
}
