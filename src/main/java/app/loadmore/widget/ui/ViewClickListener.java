/*
 * Click callback that passes the clicked view with its adapter position.
 */
package app.loadmore.widget.ui;

import android.view.View;

public interface ViewClickListener {
    void onClick(View v, int adapterPosition);
}
