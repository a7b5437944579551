package ir.jalrevo.automation.view.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls down to the last rows of a list. Only one request
 * runs at a time: the next one waits until doneLoading() is called, or until the item count
 * changes (a page arrived, or the list was reloaded).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private boolean loading;
    private int previousTotalItemCount;
    private final LoadingListener loadingListener = new LoadingListener() {
        @Override
        public void doneLoading() {
            loading = false;
        }
    };

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Load the next page, then call loadingListener.doneLoading().
     */
    public abstract void onLoadMore(LoadingListener loadingListener);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a scroll towards the end asks for more; layout passes (dy == 0) do not.
        if (dy <= 0)
            return;
        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount != previousTotalItemCount) {
            previousTotalItemCount = totalItemCount;
            loading = false;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() >= totalItemCount - VISIBLE_THRESHOLD) {
            loading = true;
            onLoadMore(loadingListener);
        }
    }

    /**
     * Told when a requested page has been handled.
     */
    public interface LoadingListener {
        void doneLoading();
    }
}
