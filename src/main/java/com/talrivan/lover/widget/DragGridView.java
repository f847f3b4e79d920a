/*
 * Keeps a snapshot bitmap of the lifted item and paints it over the children in dispatchDraw, at
 * the finger position minus the grip offset inside the item. dispatchTouchEvent records each down
 * point, so startDrag, run from the long-click listener, knows where the item was grabbed. While
 * dragBitmap is set, onTouchEvent takes every event: moves drive reorderItems and setHideItem on
 * the adapter, and up or cancel clears the drag state.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be moved: a long press lifts the item, an image of it follows the
 * finger, and each time it passes over another item the adapter (a DragGridBaseAdapter) is asked
 * to reorder its data and to hide the lifted item's new place. Releasing drops it there.
 */
public class DragGridView extends GridView {

    /**
     * Null when the adapter is not a DragGridBaseAdapter. A long press then returns false and no
     * drag starts.
     */
    private DragGridBaseAdapter dragAdapter;
    private int dragPosition = INVALID_POSITION;
    /**
     * Kept to check, by reference, whether reorderItems actually moved this item to the new
     * position.
     */
    private Object dragItem;
    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint();
    private int downX, downY, moveX, moveY, offsetX, offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 180 out of 255 makes the floating image partly see-through.
        dragPaint.setAlpha(180);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragAdapter == null) {
                    return false;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    private void startDrag(View view, int position) {
        dragPosition = position;
        dragItem = getAdapter().getItem(position);
        // The snapshot is taken before setHideItem below, so it shows the item and not its hidden
        // state.
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // Example: a down point at (130, 210) on an item whose top-left corner is (100, 180) gives
        // an offset of (30, 30). A later move to (250, 300) draws the image at (220, 270), so the
        // finger keeps the same grip.
        offsetX = downX - view.getLeft();
        offsetY = downY - view.getTop();
        moveX = downX;
        moveY = downY;
        dragAdapter.setHideItem(position);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The long-click callback gets no coordinates, so the down point is taken here, where
        // every event passes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag in progress, scrolling and clicks work as in a plain GridView.
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                int position = pointToPosition(moveX, moveY);
                // Example: dragging item 2 over slot 5 calls reorderItems(2, 5). If slot 5 now
                // holds dragItem, slot 5 is hidden and becomes dragPosition; otherwise the item
                // stays at 2.
                if (position != INVALID_POSITION && position != dragPosition) {
                    dragAdapter.reorderItems(dragPosition, position);
                    // The adapter may refuse a move; then the item stays where it was.
                    if (getAdapter().getItem(position) == dragItem) {
                        dragAdapter.setHideItem(position);
                        dragPosition = position;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBitmap = null;
                dragItem = null;
                dragPosition = INVALID_POSITION;
                // -1 tells the adapter to show every item again.
                dragAdapter.setHideItem(-1);
                invalidate();
                break;
        }
        // Consuming every event during a drag keeps the grid from scrolling under the finger.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the floating image stays on top of them.
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
        }
    }
}
