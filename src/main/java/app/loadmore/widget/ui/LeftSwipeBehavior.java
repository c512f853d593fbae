/*
 * SwipeBehavior with direction 1 that keeps the swipe offset between minus the view width and
 * zero. Opening scrolls run from a negative offset back to zero. Closing scrolls run from a
 * positive start out to the full view width. Every computeScrollState call rewrites and returns
 * the one ScrollState object owned by the base class.
 */
package app.loadmore.widget.ui;

import android.view.View;
import android.widget.OverScroller;

public class LeftSwipeBehavior extends SwipeBehavior {
  public LeftSwipeBehavior(View view) {
    super(1, view);
  }

  /**
   * Compares the horizontal velocity in pixels per second against the view width in pixels, so a
   * 300-pixel-wide view flings only above 300.
   */
  @Override public boolean isFlingTriggered(int currentOffset, float velocityX) {
    return velocityX > getView().getWidth();
  }

  public boolean isOpenThresholdReached(int offset) {
    return offset < -getView().getWidth() * getDirection();
  }

  public boolean isCloseThresholdReached(int offset) {
    // With direction 1 the threshold is minus the width; a zero-width view gives threshold 0,
    // which never counts as reached.
    final int threshold = -getView().getWidth() * getDirection();
    return offset <= threshold && threshold != 0;
  }

  /**
   * Clamps currentOffset into the range from minus the width to zero, for example width 200: 50
   * becomes 0 and -300 becomes -200. targetOffset is stored unchanged in the duration field, and
   * swiping is true only when currentOffset is exactly 0.
   */
  @Override
  public ScrollState computeScrollState(int currentOffset, int targetOffset) {
    state.offset = currentOffset;
    state.duration = targetOffset;
    state.swiping = false;
    if (currentOffset == 0) {
      state.swiping = true;
    }
    if (state.offset >= 0) {
      state.offset = 0;
    }
    if (state.offset <= -getView().getWidth()) {
      state.offset = -getView().getWidth();
    }
    return state;
  }

  @Override public void startOpenScroll(OverScroller scroller, int distance, int duration) {
    scroller.startScroll(-Math.abs(distance), 0, Math.abs(distance), 0, duration);
  }

  /**
   * Starts at the absolute distance and moves by width minus that distance, so width 200 with
   * distance 60 scrolls from 60 to 200.
   */
  @Override public void startCloseScroll(OverScroller scroller, int distance, int duration) {
    scroller.startScroll(Math.abs(distance), 0, getView().getWidth() - Math.abs(distance), 0,
        duration);
  }


}
