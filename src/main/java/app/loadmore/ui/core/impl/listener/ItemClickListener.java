package app.loadmore.ui.core.impl.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Plain item click; with no return value, unlike ItemLongClickListener, it cannot report
 * consumption.
 */
public interface ItemClickListener {
    /**
     * callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * @param adapter BaseQuickAdapter
     * @param view The view within the ViewGroup that was clicked
     * @param position The position of the view int the adapter
     */
    void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position);
}
