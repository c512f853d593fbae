/*
 * Event type whose constructor takes a SwipeMenuLayout and two ints but stores none of them.
 */
package app.loadmore.widget.ui;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

public class HolderEvent {
    public HolderEvent(SwipeMenuLayout holder, int view, int position) {

    }
}
