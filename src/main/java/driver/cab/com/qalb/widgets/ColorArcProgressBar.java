/*
 * A custom View that draws a grey 270 degree track with an accent-coloured arc on top, whose sweep
 * grows with the stored value. The value, rounded to a whole number, is written in the centre.
 * setCurrentValues clamps and stores the value, then requests a redraw. onDraw recomputes the
 * geometry each time from the current size and padding, so layout changes need no extra handling.
 * Only the XML constructor exists, so the view is built from layouts.
 */
package driver.cab.com.qalb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import driver.cab.com.qalb.R;

/**
 * A 270 degree arc that fills in proportion to the current value out of the maximum, with the
 * value written in the middle. The maximum is 30, the seconds of the job call countdown.
 */
public class ColorArcProgressBar extends View {

    /**
     * Angles run clockwise from three o'clock, so the arc starts at lower left, passes over the
     * top and ends at lower right, leaving a gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private static final float MAX_VALUES = 30;
    private float currentValues;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float strokeWidth;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 10 * density;

        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.LTGRAY);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        textPaint.setColor(ContextCompat.getColor(context, R.color.dark_grey));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(36 * density);
    }

    /**
     * Shows the value, kept between 0 and the maximum.
     */
    public void setCurrentValues(float currentValues) {
        // For example, 42 is shown as 30 and -3 as 0.
        this.currentValues = Math.max(0, Math.min(currentValues, MAX_VALUES));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area and insets it by half the stroke so the thick line
        // is not clipped at the edges. For example, a 200 x 160 view without padding at density 1
        // gives the rectangle 25,5 to 175,155.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + strokeWidth / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + strokeWidth / 2;
        arcRect.set(left, top, left + size - strokeWidth, top + size - strokeWidth);

        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        // The sweep is proportional to the value; for example, 15 of 30 sweeps 135 degrees.
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * currentValues / MAX_VALUES, false, progressPaint);

        float y = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(Math.round(currentValues)), arcRect.centerX(), y, textPaint);
    }
}
