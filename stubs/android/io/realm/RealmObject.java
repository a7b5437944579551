// Stand-in for Realm's io.realm.RealmObject, the base class of the models kept in the in-memory store.
package io.realm;

/**
 * Has no instance fields, so Gson sees only the model's own fields.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * Removes this stored object (a write transaction is needed). Results that hold it keep it
     * until the transaction is committed.
     */
    public final void deleteFromRealm() {
        if (!RealmStore.isManaged(this)) {
            if (RealmStore.isDeleted(this)) {
                throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmStore.checkInTransaction();
        RealmStore.remove(this);
    }

    /**
     * False only for an object that was stored and has since been deleted.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !RealmStore.isDeleted(object);
    }
}
