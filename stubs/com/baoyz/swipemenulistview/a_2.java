// Stand-in for SwipeMenuListView's menu (only under this obfuscated name in the app): the items
// a row's swipe reveals; a(item) adds one.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    final List<d_2> items = new ArrayList<>();

    public void a(d_2 item) {
        items.add(item);
    }
}
