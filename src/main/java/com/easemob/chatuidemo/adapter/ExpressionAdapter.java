/*
 * Turns a list of emoticon image names into square image cells for a grid, looking each name up as
 * a drawable in the app's own package when the cell is drawn and reusing recycled cells.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.view.SquareImageView;

import java.util.List;

/**
 * The cells of an emoticon page: each item is the name of an emoticon image, such as "ee_1", or
 * "delete_expression" for the delete key.
 */
public class ExpressionAdapter extends android.widget.ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> names) {
        super(context, textViewResourceId, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new SquareImageView(getContext(), null);
            // A new cell is built only when no recycled one is passed in; the padding is 6 dp in
            // pixels, e.g. 12 px at density 2.
            int padding = (int) (6 * getContext().getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        String name = getItem(position);
        int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        // getIdentifier gives 0 when no drawable has the name; only the delete key then falls back
        // to the platform's delete icon, and other missing names stay at 0.
        if (resId == 0 && "delete_expression".equals(name)) {
            resId = android.R.drawable.ic_input_delete;
        }
        cell.setImageResource(resId);
        return cell;
    }
}
