package com.daldeto.innhoo.personal.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The innhoo screens' name for the app's pull-to-refresh list, {@link com.xlistview.XListView}.
 */
public class XListView extends com.xlistview.XListView {

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
