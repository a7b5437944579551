package ir.jalrevo.automation.view;

import android.view.View;

/**
 * Creating a custom onClickListener for recyclerviews.
 */
public interface OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v        The view that was clicked.
     * @param item     The clicked item.
     * @param position The position of the view being clicked.
     */
    void onItemClickListener(View v, Object item, int position);
}
