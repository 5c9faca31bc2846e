/*
 * Builds a text-only settings row in code whose tap starts SettingActivity from the hosting
 * activity.
 */
package com.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.innhoo.personal.SettingActivity;

/**
 * The side menu's settings row; a tap opens the settings screen.
 */
public class MenuSettingItemView extends LinearLayout {

    public MenuSettingItemView(final Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The 60 dp left inset lines the title up with the titles of MenuItemView rows, which
        // start at 20 + 24 + 16 = 60 dp.
        setPadding((int) (60 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));

        TextView titleView = new TextView(context);
        titleView.setText("设置");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        addView(titleView);

        // The context must be an Activity or the cast fails on tap; the result comes back to that
        // activity's onActivityResult with request code 0.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // for a result: back hands the new avatar to MainActivity (626689)
                ((Activity) context).startActivityForResult(new Intent(context, SettingActivity.class), 0);
            }
        });
    }
}
