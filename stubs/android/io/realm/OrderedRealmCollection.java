// Stand-in for Realm's io.realm.OrderedRealmCollection (the type RealmRecyclerViewAdapter takes).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E extends RealmModel> extends List<E> {
}
