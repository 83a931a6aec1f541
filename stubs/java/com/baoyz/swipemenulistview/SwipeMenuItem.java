// Stand-in for the unserved SwipeMenuListView library: one menu button (background, title, width).
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    int background;
    String title;
    int titleSize;
    int titleColor;
    int width;

    /**
     * This stub ignores the context, which the library item keeps.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setWidth(int px) {
        width = px;
    }
}
