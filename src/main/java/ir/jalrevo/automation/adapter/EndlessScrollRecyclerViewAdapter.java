/*
 * Base RecyclerView adapter whose list uses a null entry to stand for a loading row that shows a
 * progress bar. getItemViewType maps a null entry to LOADING_PROGRESS, and onCreateViewHolder
 * inflates the progress layout for that type while handing every other type to the subclass. add
 * first strips every null entry, then appends the item, and after any non-null item appends a
 * fresh null, so the loading row ends up after the last item. setLoadingProgress adds or strips
 * that row. Subclasses share the items list and bind rows by position.
 */
package ir.jalrevo.automation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import ir.jalrevo.automation.R;

import java.util.List;

public abstract class EndlessScrollRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type reserved for null entries; onCreateViewHolder checks the type alone, so a subclass
     * type of -1 would also get a loading row.
     */
    protected static final int LOADING_PROGRESS = -1;
    /**
     * Left null by the no-argument constructor, and every method here dereferences it, so it must
     * be set before the adapter is used.
     */
    protected List<T> items;
    /**
     * Remembers the last value given to setLoadingProgress; add does not change it even when it
     * appends a loading row.
     */
    private boolean showLoadingProgress;

    public EndlessScrollRecyclerViewAdapter() {
        super();
    }

    public EndlessScrollRecyclerViewAdapter(List<T> items) {
        this();
        this.items = items;
        showLoadingProgress = false;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == LOADING_PROGRESS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.endless_recycler_last_item, parent, false);
            holder = new LoadingProgressViewHolder(v);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public final void add(T item) {
        removeProgressItem();
        items.add(item);
        // With the loading row gone, the new item is last in the list, e.g. 3 items become 4
        // and position 3 is notified.
        notifyItemInserted(getItemCount() - 1);
        // A null item is itself the loading row, so no second one follows it; a real item gets
        // one, e.g. [a, b, null] plus c gives [a, b, c, null].
        if (item != null) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private void removeProgressItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
                // Steps back after a removal so the element shifted into index i is checked too;
                // each notification uses the index at the moment of removal.
                i--;
            }
        }
    }

    public final void removeAll() {
        // Removes from the front until only the loading row, if any, is left, notifying each removal.
        while (getRealItemsCount() > 0) {
            items.remove(0);
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getRealItemsCount() {
        int count = getItemCount();
        // Only a trailing null is discounted, e.g. [a, b, null] gives 3 - 1 = 2, and an empty list
        // gives 0 without reading any element.
        return count > 0 && items.get(count - 1) == null ? count - 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? LOADING_PROGRESS : getListItemViewType(position);
    }

    /**
     * Just like standard Adapter.getItemViewType()
     * No need to add +/-1 to position index
     *
     * @return int
     */
    public abstract int getListItemViewType(int pos);

    public void setLoadingProgress(boolean loadingProgress) {
        // Adds a row only when the flag is off, so repeated true calls do not stack rows; false
        // always strips every null entry.
        if (loadingProgress && !showLoadingProgress) {
            add(null);
        } else if(!loadingProgress) {
            removeProgressItem();
        }
        showLoadingProgress = loadingProgress;
    }

    public class LoadingProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar prg;

        public LoadingProgressViewHolder(View itemView) {
            super(itemView);
            prg = (ProgressBar) itemView.findViewById(R.id.prgEndlessListLoading);

        }
    }
}
