/*
 * Builds one horizontal row in code from an icon resource and a title: a 24 dp square icon
 * followed by white 16 sp text, centred vertically.
 */
package com.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the side menu: an icon and a title. A tap goes to the row's click listener.
 */
public class MenuItemView extends LinearLayout {

    public MenuItemView(Context context, int iconRes, String title) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 20 dp at the sides and 12 dp above and below, so the title starts 20 + 24 + 16 = 60 dp
        // from the left edge.
        setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
        // Clickable so the row takes taps even before a listener is set.
        setClickable(true);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (16 * density);
        addView(titleView, lp);
    }
}
