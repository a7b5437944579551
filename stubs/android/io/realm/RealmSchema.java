// Stand-in for Realm's io.realm.RealmSchema: only what the generated proxies name; the in-memory store has no column layout.
package io.realm;

import io.realm.internal.ColumnInfo;

public class RealmSchema {

    RealmSchema() {
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The in-memory Realm has no column layout.");
    }
}
