/*
 * Wraps any BaseAdapter and shows its items as rows of equal-width cells, so a list can display
 * them as a grid. The wrapper observes the wrapped adapter and passes on its change and
 * invalidation notices, so the list redraws when the items change. getView builds or reuses a
 * horizontal row of numColumns cell layouts. It asks the wrapped adapter for each cell's view,
 * passing that cell's previous child for reuse. A tap on a cell goes to the optional listener with
 * the row and the wrapped item's position.
 */
package com.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays the items of another adapter out as a grid inside a list: each row holds numColumns cells,
 * row r showing items r * numColumns to r * numColumns + numColumns - 1.
 */
public class GridAdapterWrapper<T extends BaseAdapter> extends BaseAdapter {

    /**
     * Told which row was tapped and which item of the wrapped adapter that cell shows.
     */
    public interface OnItemClickListener {
        void onItemClick(int row, int position);
    }

    private Context context;
    private T adapter;
    /**
     * Starts at one, so until setNumColumns is called each row holds a single item.
     */
    private int numColumns = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnItemClickListener itemClickListener;

    public GridAdapterWrapper(Context context, T adapter) {
        this(context, adapter, 0, 0);
    }

    /**
     * @param horizontalSpacing pixels between the cells of a row
     * @param verticalSpacing   pixels between rows
     */
    public GridAdapterWrapper(Context context, T adapter, int horizontalSpacing, int verticalSpacing) {
        this.context = context;
        this.adapter = adapter;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        // the grid follows every change of the wrapped items
        adapter.registerDataSetObserver(new DataSetObserver() {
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

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and the last row holds
        // one item.
        return (adapter.getCount() + numColumns - 1) / numColumns;
    }

    @Override
    public Object getItem(int row) {
        // A row has no single item; callers map a row to its items through row * numColumns +
        // column.
        return null;
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public View getView(final int row, View convertView, ViewGroup parent) {
        LinearLayout rowLayout = (LinearLayout) convertView;
        // A reused row built for a different column count is thrown away, so after setNumColumns
        // the rows are rebuilt instead of being read past their cells.
        if (rowLayout == null || rowLayout.getChildCount() != numColumns) {
            rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The vertical spacing is split between top and bottom padding, with the odd pixel at
            // the bottom: 5 gives 2 above and 3 below, so adjacent rows end up 5 pixels apart.
            rowLayout.setPadding(0, verticalSpacing / 2, 0, verticalSpacing - verticalSpacing / 2);
            for (int i = 0; i < numColumns; i++) {
                LinearLayout cell = new LinearLayout(context);
                // Width 0 with weight 1 gives every cell an equal share of the row, whatever its
                // content.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // The same halving as the padding, so one cell's right margin plus the next cell's
                // left margin add up to exactly horizontalSpacing.
                lp.leftMargin = horizontalSpacing / 2;
                lp.rightMargin = horizontalSpacing - horizontalSpacing / 2;
                rowLayout.addView(cell, lp);
            }
        }
        for (int i = 0; i < numColumns; i++) {
            LinearLayout cell = (LinearLayout) rowLayout.getChildAt(i);
            final int position = row * numColumns + i;
            if (position >= adapter.getCount()) {
                // keeps its width, so a short last row lines up with the full ones
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setVisibility(View.VISIBLE);
            // The cell's current child is passed to the wrapped adapter as its convertView, so
            // that adapter's own view reuse still works inside the grid.
            View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
            View itemView = adapter.getView(position, old, cell);
            // Only a different view replaces the child; when the adapter returned the old view, it
            // is already in place.
            if (itemView != old) {
                cell.removeAllViews();
                cell.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (itemClickListener != null) {
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(row, position);
                    }
                });
            }
        }
        return rowLayout;
    }
}
