// Stand-in for Realm's io.realm.RealmResults: the live result of a query over the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A read-only list that runs its query again on the first access after any write transaction has
 * been committed. Within a transaction it keeps its rows, so deleting them one by one in an index
 * loop reaches every row.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final BaseRealm realm;
    private final RealmQuery.Snapshot<E> query;
    private List<E> rows;
    private long version;

    RealmResults(BaseRealm realm, RealmQuery.Snapshot<E> query) {
        this.realm = realm;
        this.query = query;
        this.version = RealmStore.version();
        this.rows = query.run();
    }

    /** False once the Realm instance of the query is closed. */
    public boolean isValid() {
        return !realm.isClosed();
    }

    private List<E> rows() {
        long now = RealmStore.version();
        if (now != version) {
            version = now;
            rows = query.run();
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    /**
     * Deletes every object in these results (a write transaction is needed); returns false when
     * there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        List<E> current = rows();
        if (current.isEmpty()) {
            return false;
        }
        RealmStore.checkInTransaction();
        for (E row : current) {
            RealmStore.remove(row);
        }
        rows = new ArrayList<>();
        return true;
    }
}
