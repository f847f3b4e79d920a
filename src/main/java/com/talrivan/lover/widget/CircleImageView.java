/*
 * Draws the drawable itself and does not call ImageView's drawing, so scaleType has no effect.
 * onDraw turns the drawable into a bitmap and wraps it in a BitmapShader, keeping both until
 * getDrawable() returns a different object. It then fills a circle with that shader and strokes
 * the ring on top. The attributes are read once, in the constructor.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrivan.lover.R;

/**
 * Round image (avatars): the picture is centre-cropped into a circle, with an optional ring of
 * border_width in border_color. With border_overlay the ring is drawn over the picture instead of
 * around it.
 */
public class CircleImageView extends ImageView {

    /**
     * In pixels, from getDimensionPixelSize; 0 means no ring is drawn.
     */
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;
    private boolean borderOverlay = false;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Compared by reference only. Changing the content of the same drawable object does not
     * rebuild the cached bitmap and shader.
     */
    private Drawable shownDrawable;
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        // STROKE makes drawCircle draw only the outline, which is the ring.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable, neither the picture nor the ring is drawn.
        if (drawable == null) {
            return;
        }
        if (drawable != shownDrawable) {
            shownDrawable = drawable;
            bitmap = toBitmap(drawable);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: a 100x80 view with no padding and a 4 px border gives radius 40 and centre (50,
        // 40). imageRadius is 36, or 40 with overlay, in which case the ring covers the picture's
        // edge.
        float imageRadius = borderOverlay ? radius : radius - borderWidth;

        // Centre-crop the bitmap onto the circle's square.
        float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
        // The larger of the two ratios makes the shorter side fill the circle's square. A 200x100
        // bitmap with imageRadius 36 gives max(0.36, 0.72) = 0.72, so it scales to 144x72. The
        // translation then centres it, cropping 36 px from each side of the width.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius - borderWidth/2 puts the ring's outer
            // edge at radius: 40 - 2 = 38 with a 4 px stroke covers 36 to 40, just outside the 36
            // px picture.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        // The drawable's own bitmap is used as it is; nothing is copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colour drawables have no size of their own.
        int w = Math.max(drawable.getIntrinsicWidth(), 2);
        int h = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // setBounds also changes the drawable's bounds as a side effect of the conversion.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return result;
    }
}
