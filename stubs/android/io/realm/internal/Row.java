// Stand-in for Realm's io.realm.internal.Row: the row accessors the generated proxies call (the in-memory store has no rows).
package io.realm.internal;

public interface Row {
    long getIndex();

    Table getTable();

    String getString(long columnIndex);

    boolean getBoolean(long columnIndex);

    long getLong(long columnIndex);

    void setString(long columnIndex, String value);

    void setNull(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    void setLong(long columnIndex, long value);
}
