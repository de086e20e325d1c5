/*
 * Draws a full grey ring with a coloured arc over it, sweeping clockwise from the top by progress
 * out of max. A touch anywhere in the view turns the touch point's angle around the centre into a
 * progress value and reports it to the listener. A drag is reported as start tracking, then a
 * progress change for the down, each move and the up, then stop tracking; a cancelled gesture only
 * sends stop tracking.
 */
package com.FenteTec.Westlife.Player.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: a full ring whose arc from the top, clockwise, shows progress out of max.
 * Touching the ring moves the progress to the touched angle and reports it to the listener.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Both paints get the same stroke width in the constructor, and onDraw reads it back from
     * arcPaint as the inset.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * May be null; every call on it is null-checked.
     */
    private OnSeekArcChangeListener listener;
    private int max = 100;
    private int progress = 0;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns 4 density-independent pixels into real pixels, e.g. 8 px on a screen of density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to max, e.g. 150 becomes 100 and -5 becomes 0 when max is 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        // Insetting by the whole stroke width keeps the stroke, which is centred on the oval's
        // edge, from being clipped at the view's sides.
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, -90, 360, false, arcPaint);
        // Skips the progress arc when max is 0 or below, so there is no division by zero.
        if (max > 0) {
            // Android measures angles clockwise from three o'clock, so -90 starts at the top;
            // progress 25 of 100 gives a 90 degree sweep ending at three o'clock.
            canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled view pass touches on to its parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
        }
        // Returning true claims the gesture, so the move and up events keep coming to this view.
        return true;
    }

    // The angle is measured clockwise from the top of the ring.
    private void moveTo(float x, float y) {
        // With x and y passed to atan2 as (dx, -dy), 0 degrees is straight up and angles grow
        // clockwise, since screen y grows downward; a touch right of centre gives 90, one left of
        // it gives -90.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) angle += 360;
        // For example, -90 becomes 270 and, with max 100, rounds to 75; angles near 360 round to
        // max, and setProgress clamps the result.
        setProgress((int) Math.round(angle / 360 * max));
        // Reports the clamped progress on every call, even when it did not change.
        if (listener != null) listener.onProgressChanged(this, progress, true);
    }
}
