// Stand-in for SwipeMenuListView: a ListView whose rows, swiped to the left, show the menu the
// creator made for them; a tap on a menu item reaches the menu-item listener with the row's
// adapter position. Like the pull-to-refresh list it is built on, its first row (position 0) is
// the refresh header, here empty and never shown, so the app's own headers start at position 1.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** Stand-in for the library's menu-item listener: a(position, menu, index). */
    public interface a_2 {
        void a(int position, com.baoyz.swipemenulistview.a_2 menu, int index);
    }

    /** Stand-in for the library's swipe listener: a(position) swipe start, b(position) end. */
    public interface b_2 {
        void a(int position);

        void b(int position);
    }

    private final int touchSlop;
    private c_2 menuCreator;
    private a_2 menuItemListener;
    private b_2 swipeListener;

    private Row touchedRow;
    private Row openRow;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping;
    private boolean swallowing;
    private long handledDownTime = -1;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addHeaderView(new View(context), null, false);
    }

    public void setMenuCreator(c_2 menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(a_2 listener) {
        this.menuItemListener = listener;
    }

    public void setOnSwipeListener(b_2 listener) {
        this.swipeListener = listener;
    }

    /** This list has no pull-to-refresh header: it stays off. */
    public void setPullRefreshEnable(boolean enable) {
    }

    /** This list has no load-more footer: it stays off. */
    public void setPullLoadEnable(boolean enable) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a gesture; true while it belongs to a row's swipe (or closes an open row). */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (ev.getEventTime() == handledDownTime) {
                    return swallowing; // the same press, seen again by onTouchEvent
                }
                handledDownTime = ev.getEventTime();
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                swallowing = false;
                touchedRow = rowAt(ev.getX(), ev.getY());
                if (openRow != null && (touchedRow != openRow || !openRow.inMenu(ev.getX()))) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                    swallowing = true;
                }
                startScroll = touchedRow == null ? 0 : touchedRow.getScrollX();
                return swallowing;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                float dx = ev.getX() - downX;
                if (!swiping && touchedRow != null && touchedRow.menuWidth() > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (swipeListener != null) {
                        swipeListener.a(touchedRow.position);
                    }
                }
                if (swiping) {
                    int scroll = (int) (startScroll - dx);
                    touchedRow.scrollTo(Math.max(0, Math.min(touchedRow.menuWidth(), scroll)), 0);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean ours = swiping || swallowing;
                if (swiping) {
                    // Only how far the row is scrolled at release decides: past half the menu
                    // width it opens. The library also opens a row that is flung quickly.
                    boolean open = touchedRow.getScrollX() > touchedRow.menuWidth() / 2;
                    // The row jumps straight to open or shut, where the library slides it there
                    // with an animation.
                    touchedRow.scrollTo(open ? touchedRow.menuWidth() : 0, 0);
                    openRow = open ? touchedRow : null;
                    if (swipeListener != null) {
                        swipeListener.b(touchedRow.position);
                    }
                }
                swiping = false;
                swallowing = false;
                return ours;
            default:
                return swiping || swallowing;
        }
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /** Wraps each row of the app's adapter in a Row that carries its menu. */
    private final class MenuAdapter extends BaseAdapter {
        final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View content = inner.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new Row(getContext());
            }
            row.bind(position, content);
            return row;
        }
    }

    /** One row: the app's view, with the menu laid out just past its right edge. */
    private final class Row extends ViewGroup {
        final com.baoyz.swipemenulistview.a_2 menu = new com.baoyz.swipemenulistview.a_2();
        final LinearLayout menuView;
        View content;
        int position;

        Row(Context context) {
            super(context);
            if (menuCreator != null) {
                menuCreator.a(menu);
            }
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                d_2 item = menu.items.get(i);
                // Each item shows only its background and icon, where the library's menu item can
                // also show a title.
                ImageView itemView = new ImageView(context);
                itemView.setBackground(item.background);
                if (item.icon != 0) {
                    itemView.setImageResource(item.icon);
                }
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItemListener != null) {
                            menuItemListener.a(position, menu, index);
                        }
                        // The row always closes after the listener is told. In the library the
                        // listener returns a boolean, and only false closes the row.
                        scrollTo(0, 0);
                        if (openRow == Row.this) {
                            openRow = null;
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        void bind(int position, View content) {
            this.position = position;
            if (this.content != content) {
                if (this.content != null) {
                    removeView(this.content);
                }
                this.content = content;
                addView(content, 0);
            }
            scrollTo(0, 0);
            if (openRow == this) {
                openRow = null;
            }
        }

        int menuWidth() {
            int width = 0;
            for (d_2 item : menu.items) {
                width += item.width;
            }
            return width;
        }

        /** Whether x (in the list's coordinates) falls on the shown part of the menu. */
        boolean inMenu(float x) {
            return x - getLeft() >= getWidth() - getScrollX();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }
}
