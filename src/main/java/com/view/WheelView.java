/*
 * Draws visibleItems labels from an ArrayWheelAdapter around currentItem over a translucent band
 * marking the middle row, and turns vertical drags into setCurrentItem calls, which notify each
 * OnWheelChangedListener. The adapter, currentItem and the cyclic flag are shared by measuring,
 * drawing and touch handling, so setAdapter, setVisibleItems and setCyclic request a redraw. Until
 * an adapter with items is set, only the band is drawn.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows visibleItems rows around the current item, which sits in the highlighted
 * middle row. Dragging up or down moves the current item one row per row height dragged; a
 * cyclic wheel goes round from the last item to the first.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Index into the adapter's items, kept in range by setAdapter and setCurrentItem.
     */
    private int currentItem;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final int itemHeight;
    private float lastY;
    /**
     * Drag distance in px not yet turned into item steps; reset on each touch down.
     */
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The row height is 36 dp in px, e.g. 72 px at density 2; measuring, drawing and drag
        // steps all use it.
        itemHeight = (int) (36 * density);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.parseColor("#22FF8A00"));
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // An index too big for the new items falls back to 0 without telling the listeners.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Makes index the current item and tells the listeners if it changed. On a cyclic wheel an
     * index outside the items wraps round; otherwise it is ignored.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Brings any int into 0..count-1: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run synchronously, before the redraw, in the order they were added; one
            // added twice is called twice.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for visibleItems rows plus padding, e.g. 5 × 36 dp = 180 dp; an exact height from
        // the parent wins and an at-most height caps it.
        int height = resolveSize(visibleItems * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, bandPaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Since ascent is negative, this puts the text's vertical centre, baseline + (ascent +
        // descent) / 2, exactly at centerTop + itemHeight / 2.
        float baseline = centerTop + (itemHeight - fm.ascent - fm.descent) / 2;
        int half = visibleItems / 2;
        // With 5 visible items the offsets run from -2 to 2, and offset 0 is the highlighted row.
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + offset * itemHeight, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings the items above into the middle
                while (Math.abs(dragged) >= itemHeight) {
                    // At itemHeight 36, a drag of +80 px takes two steps of -1 and leaves 8 px; on
                    // a non-cyclic wheel at an end the step is used up but the item stays.
                    int step = dragged > 0 ? -1 : 1;
                    dragged += step * itemHeight;
                    setCurrentItem(currentItem + step);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
