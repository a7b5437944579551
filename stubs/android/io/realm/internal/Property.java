// Stand-in for Realm's io.realm.internal.Property: the schema flags the generated proxies name.
package io.realm.internal;

public final class Property {
    public static final boolean PRIMARY_KEY = true;
    public static final boolean REQUIRED = true;
    public static final boolean INDEXED = true;

    private Property() {
    }
}
