// Stand-in for Realm's io.realm.RealmAsyncTask.
package io.realm;

public interface RealmAsyncTask {
    void cancel();

    boolean isCancelled();
}
