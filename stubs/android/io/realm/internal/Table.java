// Stand-in for Realm's io.realm.internal.Table: the native table API the generated proxies call; the in-memory store has no native tables.
package io.realm.internal;

public class Table {

    public static final long NO_MATCH = -1;

    private Table() {
    }

    /**
     * In this stub, every table accessor below except throwDuplicatePrimaryKeyException throws
     * this exception, where Realm would read or write the native table.
     */
    static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("The in-memory Realm has no native tables.");
    }

    public String getName() {
        throw unsupported();
    }

    public long getNativePtr() {
        throw unsupported();
    }

    public long getPrimaryKey() {
        throw unsupported();
    }

    public long findFirstNull(long columnIndex) {
        throw unsupported();
    }

    public long findFirstString(long columnIndex, String value) {
        throw unsupported();
    }

    public Row getUncheckedRow(long index) {
        throw unsupported();
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        throw unsupported();
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        throw unsupported();
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        throw unsupported();
    }

    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        throw unsupported();
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new IllegalArgumentException("Primary key value already exists: " + value + " .");
    }

    public static long nativeFindFirstNull(long nativeTablePtr, long columnIndex) {
        throw unsupported();
    }

    public static long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value) {
        throw unsupported();
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value,
                                       boolean isDefault) {
        throw unsupported();
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        throw unsupported();
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value,
                                        boolean isDefault) {
        throw unsupported();
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value,
                                     boolean isDefault) {
        throw unsupported();
    }
}
