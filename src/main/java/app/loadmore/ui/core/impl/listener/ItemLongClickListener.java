package app.loadmore.ui.core.impl.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Whole-item counterpart to ItemChildLongClickListener; both adapter and view arguments are
 * declared non-null here.
 */
public interface ItemLongClickListener {
    /**
     * callback method to be invoked when an item in this view has been
     * clicked and held
     * @param adapter BaseQuickAdapter
     * @param view The view within the ViewGroup that was clicked
     * @param position The position of the view int the adapter
     * @return true if the callback consumed the long click ,false otherwise
     */

    boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view,int position);
}
