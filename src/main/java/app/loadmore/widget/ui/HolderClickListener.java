/*
 * Callback that receives a HolderEvent together with an integer position for it.
 */
package app.loadmore.widget.ui;

public interface HolderClickListener {
    void onHolderEvent(HolderEvent holderEvent, int posiiton);
}
