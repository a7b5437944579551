// Stand-in for Realm's io.realm.RealmFieldType (only the kinds the generated proxies name).
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
