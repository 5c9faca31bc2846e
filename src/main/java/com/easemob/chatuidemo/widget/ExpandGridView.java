package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.view.NoScrollGridView;

/**
 * The chat screens' name for the app's full-height grid, {@link NoScrollGridView}.
 */
public class ExpandGridView extends NoScrollGridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
