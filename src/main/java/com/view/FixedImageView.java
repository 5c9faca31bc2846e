package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name some layouts give a {@link SquareImageView}: its height is fixed to its width.
 */
public class FixedImageView extends SquareImageView {

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
