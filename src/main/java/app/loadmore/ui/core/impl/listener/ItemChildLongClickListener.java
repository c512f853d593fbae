package app.loadmore.ui.core.impl.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Takes a raw BaseQuickAdapter, unlike ItemChildClickListener's wildcard type, so callers pass
 * adapters without type arguments.
 */
public interface ItemChildLongClickListener {
    /**
     * callback method to be invoked when an item in this view has been
     * long-clicked
     *
     * @param adapter
     * @param view The View whithin the ViewGroup that was clicked
     * @param position The position of the view in the adapter
     * @return true if the callback consumed the long click, false otherwise
     */
    boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view , int position);
}
