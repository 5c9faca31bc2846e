package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screen's name for the app's message input, {@link com.view.PasteEditText}.
 */
public class PasteEditText extends com.view.PasteEditText {

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
