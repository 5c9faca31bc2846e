package com.daldeto.innhoo.personal;

import android.view.View;

import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;

import java.util.List;

/**
 * The tab screens' name for the app's pager over a fixed list of views,
 * {@link ExpressionPagerAdapter}.
 */
public class PageViewsAdapter extends ExpressionPagerAdapter {

    public PageViewsAdapter(List<View> views) {
        super(views);
    }
}
