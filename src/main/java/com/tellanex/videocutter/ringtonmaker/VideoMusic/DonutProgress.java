/*
 * Draws a progress ring. A light grey full circle is drawn first, then an arc in the primary
 * colour on top of it, whose sweep is the progress percentage of a full turn. Each setProgress
 * call stores the value and asks for a redraw.
 */
package com.tellanex.videocutter.ringtonmaker.VideoMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tellanex.videocutter.ringtonmaker.R;

/**
 * Download progress drawn as a grey ring with an arc over the percentage done (0 to 100).
 */
public class DonutProgress extends View {
    private int progress = 0;
    private Paint ringPaint;
    private Paint arcPaint;
    private RectF bounds = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        // Copying ringPaint keeps its anti-aliasing and stroke style, so only the colour has to
        // change.
        arcPaint = new Paint(ringPaint);
        arcPaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The value is not clamped here; 25 gives a 90 degree arc and 50 gives half the ring.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is an eighth of the shorter side, so the ring scales with the view; a 640x800
        // view gets an 80 px line.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the thick line inside the view instead of letting the
        // edges clip it.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawOval(bounds, ringPaint);
        // Starts at the top and runs clockwise
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
