/*
 * Builds a vertical card in code: a circular avatar, a name line, a gold level line and a row of
 * follow and fan counts. setLoginState switches between two looks: logged out hides the counts and
 * puts back the constructor's name and level, logged in only shows the counts, leaving the caller
 * to fill name, level and counts through the setters.
 */
package com.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.CircleImageView;

/**
 * The user card at the top of the side menu: avatar, name and level, and, once logged in, the
 * follow and fan counts. Logged out it shows the name and level it was made with.
 */
public class UserCardView extends LinearLayout {

    /**
     * Kept so a later logout can put back the constructor's texts.
     */
    private final String defaultTitle;
    private final String defaultLevel;
    private CircleImageView iconView;
    private TextView titleView;
    private TextView levelView;
    private LinearLayout countsLayout;
    private TextView followsView;
    private TextView fansView;

    public UserCardView(Context context, int iconRes, String title, String level) {
        super(context);
        defaultTitle = title;
        defaultLevel = level;
        float density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setPadding((int) (20 * density), (int) (40 * density), (int) (20 * density), (int) (20 * density));
        setClickable(true);

        // Built in code with no attribute set.
        iconView = new CircleImageView(context, null);
        // Center crop fills the 64 dp square before the circle clip cuts it.
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setImageResource(iconRes);
        addView(iconView, new LayoutParams((int) (64 * density), (int) (64 * density)));

        titleView = newText(context, 18);
        addView(titleView);
        levelView = newText(context, 13);
        levelView.setTextColor(Color.parseColor("#FFD54F"));
        addView(levelView);

        countsLayout = new LinearLayout(context);
        countsLayout.setOrientation(HORIZONTAL);
        followsView = newText(context, 13);
        fansView = newText(context, 13);
        followsView.setGravity(Gravity.CENTER);
        fansView.setGravity(Gravity.CENTER);
        // A 24 dp left inset on the fan count keeps it apart from the follow count.
        fansView.setPadding((int) (24 * density), 0, 0, 0);
        countsLayout.addView(followsView);
        countsLayout.addView(fansView);
        addView(countsLayout);

        // Starts logged out, so the counts row is hidden and the default texts show.
        setLoginState(false);
    }

    /**
     * Builds a white label at sizeSp scaled pixels with 6 dp above it, which spaces the card's
     * lines.
     */
    private TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setPadding(0, (int) (6 * context.getResources().getDisplayMetrics().density), 0, 0);
        return text;
    }

    /**
     * Hands out the avatar view so callers can load a picture into it.
     */
    public ImageView getIv_icon() {
        return iconView;
    }

    public void setLoginState(boolean loggedIn) {
        countsLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Logging in keeps whatever name and level were last set.
        if (!loggedIn) {
            titleView.setText(defaultTitle);
            levelView.setText(defaultLevel);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDengJi(String level) {
        levelView.setText(level);
    }

    public void setGuanzhu(String follows) {
        followsView.setText(follows);
    }

    public void setFensi(String fans) {
        fansView.setText(fans);
    }
}
