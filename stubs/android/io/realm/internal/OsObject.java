// Stand-in for Realm's io.realm.internal.OsObject: row creation the generated proxies call; the in-memory store has no native tables.
package io.realm.internal;

public final class OsObject {

    private OsObject() {
    }

    public static long createRow(Table table) {
        throw Table.unsupported();
    }

    public static long createRowWithPrimaryKey(Table table, Object primaryKeyValue) {
        throw Table.unsupported();
    }
}
