package com.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.innhoo.personal.SettingActivity;
import com.daldeto.util.ActivityNavigator;

/**
 * The side menu's settings row; a tap opens the settings screen.
 */
public class MenuSettingItemView extends LinearLayout {

    public MenuSettingItemView(final Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (60 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));

        TextView titleView = new TextView(context);
        titleView.setText("设置");
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        addView(titleView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // for a result: MainActivity shows the avatar that the settings screen hands back
                ActivityNavigator.startActivitySlideLeft(context, SettingActivity.class, null);
            }
        });
    }
}
