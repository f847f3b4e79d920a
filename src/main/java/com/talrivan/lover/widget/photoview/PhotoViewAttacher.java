/*
 * Three matrices drive the display. baseMatrix fits the drawable into the view; suppMatrix holds
 * the user's zoom and pan; drawMatrix is their product, rebuilt by getDisplayRect and set on the
 * view by applyMatrix. Every gesture edits suppMatrix and then calls applyMatrix, which pulls the
 * picture back into view before showing it. update() resets both matrices and must run whenever
 * the drawable or the view size changes. Touches go to the scale detector and then to the gesture
 * detector.
 */
package com.talrivan.lover.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: the picture starts fitted and centred; pinching zooms between 1x and
 * 3x, a double tap zooms to 2x at the tapped point or back to 1x, and a zoomed picture can be
 * dragged (the parent pager takes over at the picture's edge). A single tap on the picture is
 * reported with its position as fractions of the picture's width and height; a long press goes to
 * the view's long-click listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * x and y are fractions from 0 to 1 of the shown picture, so a tap at its middle gives 0.5,
     * 0.5.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Scales are relative to the fitted picture; 1 is the fit that baseMatrix gives.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and translation on top of the fit. Every scale applied to it is uniform, so getScale
     * reads only the x scale.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every draw; after getDisplayRect it holds base times supp.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array for reading matrix values.
     */
    private final float[] values = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // The MATRIX scale type makes the view draw with the image matrix that applyMatrix sets.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scale = getScale();
                        // The result is clamped, not the factor. At scale 2.8, a factor of 1.2
                        // would give 3.36 and is cut to 3, so the post-scale is 3/2.8.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                        // Scaled around the fingers' focus so the point under them stays put.
                        suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags during a pinch are ignored, because the pinch already moves the picture.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                // At the edge the finger's pull belongs to the parent (e.g. to change page).
                RectF rect = getDisplayRect();
                // One pixel of tolerance. Dragging left (dx > 0) with the right edge already at
                // the view's edge lets the parent intercept; at 1x the parent can always
                // intercept.
                boolean atEdge = rect == null || getScale() <= MIN_SCALE
                        || (dx > 0 && rect.right <= imageView.getWidth() + 1) || (dx < 0 && rect.left >= -1);
                ViewParent parent = imageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2x the picture zooms to 2x, and from 2x up it goes back to 1x, both around
                // the tap point. From 2.5 the factor is 0.4.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // For a picture shown from x 100 to 500, a tap at x 300 gives 0.5.
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    // Taps outside the picture, or with no listener set, become ordinary clicks on
                    // the view.
                    imageView.performClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable, touches are not consumed and pass on as usual.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // A zoomed picture keeps the gesture until it is dragged to its edge.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector sees each event first, so onScroll can check whether a pinch is in
        // progress.
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Every event is consumed so the detectors get the full gesture.
        return true;
    }

    /**
     * Fits the current picture into the view again, unzoomed.
     */
    void update() {
        Drawable d = imageView.getDrawable();
        // Sizes exclude padding. Before layout they are zero and the fit is skipped.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, no size, or a drawable with no intrinsic size, baseMatrix stays the
        // identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 view is scaled by
            // 0.5 and moved down 250.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Valid because suppMatrix only ever holds uniform scale and translation.
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // One RectF is reused, so the returned rect changes on the next call and callers must use
        // it at once.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the picture on screen (centred when smaller than the view, edge to edge when larger)
     * and shows it with the resulting matrix.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();
            float dx = 0, dy = 0;
            if (rect.width() <= viewWidth) {
                // A picture narrower than the view is centred: width 600 in a 1000-wide view with
                // left at 100 moves by 100.
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                // A wider picture has any gap on the left closed, or otherwise any gap on the
                // right.
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            suppMatrix.postTranslate(dx, dy);
            // Rebuilds drawMatrix with the correction before it is set on the view.
            getDisplayRect();
        }
        imageView.setImageMatrix(drawMatrix);
    }
}
