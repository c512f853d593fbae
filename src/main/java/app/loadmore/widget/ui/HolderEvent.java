package app.loadmore.widget.ui;

public class HolderEvent {
    /**
     * The constructor keeps none of its arguments; instances carry no data.
     */
    public HolderEvent(CookieHolder holder, int view, int position) {

    }
}
