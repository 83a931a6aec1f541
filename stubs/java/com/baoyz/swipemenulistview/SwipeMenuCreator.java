// Stand-in for the unserved SwipeMenuListView library: builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
