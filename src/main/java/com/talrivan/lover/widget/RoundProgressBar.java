/*
 * The constructor reads the attributes once to set colours, sizes, max and style. setMax and
 * setProgress change that state under the object's lock and ask for a redraw with postInvalidate.
 * onDraw holds the same lock and paints the ring, the progress and the text from that state.
 * Progress is clamped to 0..max at the moment it is set.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talrivan.lover.R;

/**
 * Circular progress: a ring in roundColor, the done part drawn clockwise from the top in
 * roundProgressColor, either as an arc (STROKE) or a filled sector (FILL), and the percentage in
 * the middle when textIsDisplayable. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    /**
     * Values of the style attribute. STROKE draws an arc with the percentage; FILL draws a sector
     * without text.
     */
    private static final int STROKE = 0;
    private static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private boolean textIsDisplayable;
    private int style;
    private int max;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFFE85280);
        // Defaults are given in dp and turned into pixels by the display density, so 5 dp is 10 px
        // at density 2.
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xFFE85280);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    public synchronized void setMax(int max) {
        // Zero or negative maxima are ignored, since onDraw divides by max.
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max, so setProgress(150) with max 100 stores 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Only the width is used, so the view is drawn as if it were square. The radius is pulled
        // in by half the ring width so the stroke stays inside: width 200 and ring 10 give centre
        // 100 and radius 95.
        float center = getWidth() / 2f;
        float radius = center - roundWidth / 2;

        // The paint is shared by the three passes, so each pass resets the fields it depends on.
        paint.setShader(null);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(center, center, radius, paint);

        oval.set(center - radius, center - radius, center + radius, center + radius);
        paint.setColor(roundProgressColor);
        // Degrees run clockwise from the top (-90), so progress 25 of 100 sweeps 90 degrees.
        float sweep = 360f * progress / max;
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // useCenter true closes the arc to the centre, giving a sector.
            canvas.drawArc(oval, -90, sweep, true, paint);
        } else {
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (textIsDisplayable && style == STROKE) {
            // Truncated toward zero, so 2 of 3 shows 66%.
            int percent = (int) (100f * progress / max);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is moved down by about half the text size so the digits sit near the
            // centre.
            canvas.drawText(percent + "%", center, center + textSize / 2 - paint.descent() / 2, paint);
        }
    }
}
