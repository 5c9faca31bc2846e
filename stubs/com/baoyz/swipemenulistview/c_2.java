// Stand-in for SwipeMenuListView's menu creator (only under this obfuscated name in the app):
// a(menu) fills the menu of a new row.
package com.baoyz.swipemenulistview;

public interface c_2 {

    void a(a_2 menu);
}
