package com.dev.converter.dlo.view.RangeSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two draggable handles that select a range, both values in percent
 * (0..100).
 */
public class RangeSeekBar extends View {

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private int dragging = NONE;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.rgb(200, 200, 200));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(255, 87, 34));
        rangePaint.setStrokeWidth(4 * density);
        handlePaint.setColor(Color.rgb(255, 87, 34));
    }

    /** Places both handles without notifying the listener. */
    public void setValue(float left, float right) {
        left = clamp(left);
        right = clamp(right);
        leftValue = Math.min(left, right);
        rightValue = Math.max(left, right);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(100f, value));
    }

    private float handleRadius() {
        return 10 * density;
    }

    private float trackStart() {
        return getPaddingLeft() + handleRadius();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius());
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float valueToX(float value) {
        return trackStart() + trackWidth() * value / 100f;
    }

    private float xToValue(float x) {
        return clamp((x - trackStart()) * 100f / trackWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = centerY();
        float left = valueToX(leftValue);
        float right = valueToX(rightValue);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        canvas.drawLine(left, y, right, y, rangePaint);
        canvas.drawCircle(left, y, handleRadius(), handlePaint);
        canvas.drawCircle(right, y, handleRadius(), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Only touches within a few handle radii of the track start a drag.
                if (Math.abs(event.getY() - centerY()) > 3 * handleRadius()) return false;
                float x = event.getX();
                float toLeft = Math.abs(x - valueToX(leftValue));
                float toRight = Math.abs(x - valueToX(rightValue));
                if (toLeft < toRight) {
                    dragging = LEFT;
                } else if (toRight < toLeft) {
                    dragging = RIGHT;
                } else {
                    // Handles on top of each other: the side of the touch decides.
                    dragging = x < valueToX(leftValue) ? LEFT : RIGHT;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTracking();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging == NONE) return false;
                float value = xToValue(event.getX());
                if (dragging == LEFT) {
                    value = Math.min(value, rightValue);
                    if (value == leftValue) return true;
                    leftValue = value;
                } else {
                    value = Math.max(value, leftValue);
                    if (value == rightValue) return true;
                    rightValue = value;
                }
                invalidate();
                if (listener != null) listener.onRangeChanged(leftValue, rightValue);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging == NONE) return false;
                dragging = NONE;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTracking();
                return true;
            }
            default:
                return dragging != NONE;
        }
    }
}
