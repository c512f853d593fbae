package app.loadmore.ui.core.impl.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Child-view click callback; it returns nothing, so unlike a long click it cannot be reported as
 * consumed.
 */
public interface ItemChildClickListener {

    /**
     * callback method to be invoked when an item in this AdapterView has
     * been clicked
     * @param adapter BaseQuickAdapter
     * @param view The view within the ViewGroup that was clicked
     * @param position The position of the view in the adapter
     */
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
