/*
 * Shows a first-launch guide as a pager of full-screen coloured text pages built in code, one page
 * per entry of pageTexts. Each page uses the background at the same index in pageColors. The enter
 * button is shown only on the last page. Tapping it sets the seenPage preference, starts the main
 * screen and finishes this one.
 */
package com.daldeto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.PrefsHelper;

/**
 * 首次启动的引导页: 翻到最后一页点击进入后记下 seenPage, 以后启动不再显示
 */
public class FirstActivity extends BaseActivity {

    private FirstActivity activity;
    private ViewPager pager;
    private TextView enterView;

    /**
     * These are parallel arrays: page i uses pageTexts[i] and pageColors[i], so both need the same
     * length, and getCount follows pageTexts.
     */
    private final String[] pageTexts = {"精彩直播\n随时随地观看", "与主播互动\n送上你的礼物", "结交朋友\n分享你的生活"};
    private final int[] pageColors = {0xFFE65100, 0xFF3949AB, 0xFF00796B};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_pages);
        activity = this;
        pager = (ViewPager) findViewById(R.id.first_pager);
        enterView = (TextView) findViewById(R.id.first_enter);
        enterView.setOnClickListener(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageTexts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns each page view as its own key, so a view matches its key
                // by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(pageColors[position]);
                page.setText(pageTexts[position]);
                // The pager expects the page to be added to the container here and removed again
                // in destroyItem.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 进入按钮只在最后一页显示
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // With three pages, only position 2 shows the button. This listener does not run for
            // the page shown first, so the button's starting visibility comes from the layout.
            @Override
            public void onPageSelected(int position) {
                enterView.setVisibility(position == pageTexts.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_enter:
                PrefsHelper.putBoolean(activity, "seenPage", true);
                ActivityNavigator.startActivitySlideLeft(activity, MainActivity.class, null);
                ActivityNavigator.finishSlideRight(activity);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
