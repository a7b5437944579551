/*
 * Base Realm RecyclerView adapter that reserves one extra trailing row for a loading footer and
 * keeps a loading flag for it. Subclasses map the last position to their footer view type and read
 * isLoading when binding it.
 */
package ir.jalrevo.automation.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import io.realm.OrderedRealmCollection;
import io.realm.RealmModel;
import io.realm.RealmRecyclerViewAdapter;

public abstract class RealmLoadMoreRecyclerAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder> extends RealmRecyclerViewAdapter<T, S> {

    private boolean loadMore = false;

    public RealmLoadMoreRecyclerAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        super(data, autoUpdate);
    }

    // one extra row for the loading footer
    @Override
    public final int getItemCount() {
        // For example, 5 records give 6 rows, with the footer at position 5.
        return super.getItemCount() + 1;
    }


    public final boolean isLoading() {
        return loadMore;
    }

    public final void setLoading(boolean loading) {
        // Stores the flag, then re-binds the last row so the footer can show or hide its spinner.
        this.loadMore = getItemCount() > 0 && loading;
        try {
            // If the notify is swallowed, the flag is still stored and the footer shows it on its
            // next bind.
            notifyItemChanged(getItemCount() - 1);
        } catch (IllegalStateException e) {
            // notifying is not allowed while the RecyclerView is computing a layout
        }
    }
}
