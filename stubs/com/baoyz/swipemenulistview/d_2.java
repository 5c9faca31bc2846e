// Stand-in for SwipeMenuListView's menu item (only under this obfuscated name in the app):
// a(drawable) its background, b(px) its width, a(resId) its icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class d_2 {

    Drawable background;
    int width;
    int icon;

    public d_2(Context context) {
    }

    public void a(Drawable background) {
        this.background = background;
    }

    public void b(int width) {
        this.width = width;
    }

    public void a(int iconRes) {
        this.icon = iconRes;
    }
}
