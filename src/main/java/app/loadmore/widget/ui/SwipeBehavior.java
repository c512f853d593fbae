/*
 * Base class for horizontal swipe handling that pairs a view with a direction sign. Subclasses
 * turn offsets into a shared ScrollState, decide fling and threshold checks, and drive an
 * OverScroller for open and close. The fields are public, so the view, the direction and the state
 * can be replaced from outside.
 */
package app.loadmore.widget.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

public abstract class SwipeBehavior {
  /**
   * Mutable result holder that is written in place by computeScrollState rather than created anew
   * on each call.
   */
  public static final class ScrollState {
    public int offset;
    public int duration;
    public boolean swiping;

    public ScrollState() {

    }
  }

  public int direction;

  /**
   * Created once in the constructor and reused, so a caller that keeps a returned state sees it
   * change on the next computation.
   */
  public ScrollState state;

  public View view;

  public SwipeBehavior(int direction, View view) {
    this.direction = direction;
    this.view = view;
    state = new ScrollState();
  }

  public View getView() {
    return view;
  }

  public int getDirection() {
    return direction;
  }

  public int getViewWidth() {
    return view.getWidth();
  }

  public boolean hasChildren() {
    return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0;
  }

  /**
   * A swipe may begin only from offset 0. The width-times-direction threshold must also be
   * nonzero, which excludes a zero-width view or direction 0.
   */
  public boolean canStartSwipe(int currentOffset) {
    final int threshold = -getView().getWidth() * getDirection();
    return currentOffset == 0 && threshold != 0;
  }

  public abstract ScrollState computeScrollState(int x, int distance);

  public abstract void startOpenScroll(OverScroller scroller, int distance, int duration);

  public abstract void startCloseScroll(OverScroller scroller, int distance, int duration);

  public abstract boolean isFlingTriggered(int currentOffset, float velocityx);

}
