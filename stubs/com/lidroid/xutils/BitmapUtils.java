// Stand-in for xUtils' BitmapUtils: only its construction and bitmap-config setting are used.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    private Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultBitmapConfig = config;
        return this;
    }
}
