// Stand-in for Realm's io.realm.Case (string comparison mode).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
