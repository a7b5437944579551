// Stand-in for io.realm.RealmRecyclerViewAdapter of Realm's android-adapters library (not available here).
package io.realm;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over an OrderedRealmCollection. With autoUpdate it redraws itself
 * (notifyDataSetChanged) after a committed write transaction that changed its rows (added,
 * removed or changed a row of its collection), while it is attached to a RecyclerView, or once
 * updateData has been called.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<S> {

    private final boolean hasAutoUpdates;
    private final Runnable listener = new Runnable() {
        @Override
        public void run() {
            // Like Realm's change listeners, this one ends with the Realm instance of its results.
            if (adapterData instanceof RealmResults && !((RealmResults<T>) adapterData).isValid()) {
                RealmStore.removeCommitListener(this);
                return;
            }
            List<Object> now = RealmStore.contents(adapterData);
            if (!now.equals(drawn)) {
                drawn = now;
                notifyDataSetChanged();
            }
        }
    };
    /** The field values of the rows when a commit last redrew them. */
    private List<Object> drawn;
    @Nullable
    private OrderedRealmCollection<T> adapterData;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && adapterData != null) {
            RealmStore.addCommitListener(listener);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates) {
            RealmStore.removeCommitListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData != null ? adapterData.size() : 0;
    }

    @Nullable
    public T getItem(int index) {
        return adapterData != null ? adapterData.get(index) : null;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        if (hasAutoUpdates) {
            if (data != null) {
                RealmStore.addCommitListener(listener);
            } else {
                RealmStore.removeCommitListener(listener);
            }
        }
        this.adapterData = data;
        notifyDataSetChanged();
    }
}
