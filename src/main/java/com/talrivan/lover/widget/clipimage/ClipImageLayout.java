/*
 * The PhotoView child does the zooming and panning. dispatchDraw paints the dim mask and white
 * frame over it. clip() redraws only that child into a bitmap the size of the layout and cuts the
 * frame out of it, so both use frameSide() and the same top offset. rotate() builds a turned copy
 * of the source and sets it like a new picture.
 */
package com.talrivan.lover.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talrivan.lover.widget.photoview.PhotoView;

/**
 * Avatar cropper: the picture fills the layout and can be zoomed and moved under a square frame
 * (the full width less a margin on each side, centred); outside the frame is dimmed. clip()
 * returns what lies inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    private final PhotoView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int margin;
    /**
     * Kept so each rotate turns the latest picture; each turn replaces it with the rotated copy.
     */
    private Bitmap source;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp on each side; the frame's width is what remains.
        margin = (int) (20 * context.getResources().getDisplayMetrics().density);
        imageView = new PhotoView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    public void setImageSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Turns the picture a quarter turn clockwise.
     */
    public void rotate() {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // filter true smooths the turned copy. The copy is as tall as the source was wide.
        setImageSourceBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    public Bitmap clip() {
        // Only the photo child is drawn, so the mask and frame from dispatchDraw are not in the
        // result, and uncovered parts stay black.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        imageView.draw(canvas);
        int side = frameSide();
        // The frame sits at x = margin and is centred vertically. A 720x1280 layout with a 40 px
        // margin gives side 640 and top 320.
        return Bitmap.createBitmap(bitmap, margin, (getHeight() - side) / 2, side, side);
    }

    private int frameSide() {
        // The side is also limited by the height, so in a short, wide layout the square fits the
        // height while its left edge stays at the margin.
        return Math.min(getWidth() - 2 * margin, getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the mask and frame lie on top of the picture.
        super.dispatchDraw(canvas);
        int side = frameSide();
        int top = (getHeight() - side) / 2;
        int w = getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        // Four rectangles cover the areas above, below, left and right of the frame. None covers
        // the frame itself, so that area stays undimmed.
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top + side, w, getHeight(), paint);
        canvas.drawRect(0, top, margin, top + side, paint);
        canvas.drawRect(margin + side, top, w, top + side, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(margin, top, margin + side, top + side, paint);
    }
}
