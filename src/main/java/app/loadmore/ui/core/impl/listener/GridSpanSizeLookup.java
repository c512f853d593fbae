package app.loadmore.ui.core.impl.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Receives the GridLayoutManager itself so an implementation can read its span count when sizing.
 */
public interface GridSpanSizeLookup {
    /**
     * <p>
     * Returns the number of span occupied by the item in <code>position</code>.
     * @param gridLayoutManager GridLayoutManager
     * @param viewType ViewType
     * @param position position
     * @return spanSize
     */
    int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position);
}
