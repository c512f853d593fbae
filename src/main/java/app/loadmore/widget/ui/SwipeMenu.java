/*
 * Holds a position and a list of swipe menu items. The constructor ignores its layout argument, so
 * position starts at 0 and the list starts empty.
 */
package app.loadmore.widget.ui;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe the menu of something to be sideslip.
 */
public class SwipeMenu {

    public int position = 0;
    /**
     * Public mutable list: items are added directly to it, and hasItems reflects whatever it
     * holds.
     */
    public List<SwipeMenuItem> items = new ArrayList<>(2);

    public SwipeMenu(SwipeMenuLayout swipeMenuLayout) {
    }


    public List<SwipeMenuItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public int getPosition() {
        return position;
    }
}
