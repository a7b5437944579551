// Stand-in for Realm's io.realm.Realm over the in-memory store of RealmStore (the native library cannot run here).
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handle on the process-wide store. Every instance sees the same data; write transactions of
 * all instances and threads run one at a time.
 */
public final class Realm extends BaseRealm {

    private static volatile boolean initialized;

    private boolean inTransaction;

    /**
     * The work of executeTransaction and executeTransactionAsync.
     */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm();
    }

    /**
     * Closing inside a write transaction ends it; what was written so far stays (there is no rollback).
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (inTransaction) {
            inTransaction = false;
            RealmStore.commit();
        }
        closed = true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Blocks while another thread is in a write transaction.
     */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        RealmStore.WRITE_LOCK.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed because the Realm is not in a write transaction.");
        }
        inTransaction = false;
        RealmStore.commit();
    }

    /**
     * If execute throws, what it wrote so far is committed and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                commitTransaction();
            }
            throw e;
        }
        if (inTransaction) {
            commitTransaction();
        }
    }

    /**
     * Runs the transaction at once on the calling thread, on a Realm of its own, and returns a task
     * that has already finished.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    /**
     * As above; onSuccess is called after the commit, or onError with what the transaction threw.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Realm background = new Realm();
        boolean committed = false;
        try {
            background.executeTransaction(transaction);
            committed = true;
        } catch (RuntimeException e) {
            if (onError == null) {
                throw e;
            }
            onError.onError(e);
        } finally {
            background.close();
        }
        if (committed && onSuccess != null) {
            onSuccess.onSuccess();
        }
        return new RealmAsyncTask() {
            private volatile boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
    }

    /**
     * Stores a copy of object, or overwrites every persisted field of the stored object with the
     * same primary key. The argument itself stays unmanaged.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWritable(object);
        RealmStore.Schema schema = RealmStore.schemaOf(object);
        checkHasPrimaryKey(schema);
        if (RealmStore.isManaged(object)) {
            return object;
        }
        Object stored = RealmStore.findByPrimaryKey(schema, schema.primaryKeyOf(object));
        if (stored == null) {
            stored = schema.newInstance();
            schema.copyFields(object, stored);
            RealmStore.add(stored);
        } else {
            schema.copyFields(object, stored);
        }
        @SuppressWarnings("unchecked")
        E result = (E) stored;
        return result;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValid();
        List<E> result = new ArrayList<>();
        if (objects == null) {
            return result;
        }
        for (E object : objects) {
            result.add(copyToRealmOrUpdate(object));
        }
        return result;
    }

    /**
     * Stores a copy of object; a stored object with the same primary key is an error.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWritable(object);
        if (RealmStore.isManaged(object)) {
            return object;
        }
        RealmStore.Schema schema = RealmStore.schemaOf(object);
        if (schema.primaryKey != null) {
            checkPrimaryKeyFree(schema, schema.primaryKeyOf(object));
        }
        Object stored = schema.newInstance();
        schema.copyFields(object, stored);
        RealmStore.add(stored);
        @SuppressWarnings("unchecked")
        E result = (E) stored;
        return result;
    }

    /**
     * Like copyToRealm, but nothing is handed back and object stays unmanaged.
     */
    public void insert(RealmModel object) {
        copyToRealm(object);
    }

    /**
     * A new stored object of a class without a primary key; its setters write to the store.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        RealmStore.checkInTransaction();
        RealmStore.Schema schema = RealmStore.schema(clazz);
        if (schema.primaryKey != null) {
            throw new RealmException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        Object stored = schema.newInstance();
        RealmStore.add(stored);
        return clazz.cast(stored);
    }

    /**
     * A new stored object with the given primary key, which must not be in use yet.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        RealmStore.checkInTransaction();
        RealmStore.Schema schema = RealmStore.schema(clazz);
        if (schema.primaryKey == null) {
            throw new RealmException("'" + clazz.getSimpleName()
                    + "' has no primary key defined, use 'createObject(Class<E>)' instead.");
        }
        Object key = primaryKeyValue(schema.primaryKey, primaryKeyValue);
        checkPrimaryKeyFree(schema, key);
        Object stored = schema.newInstance();
        schema.set(stored, schema.primaryKey, key);
        RealmStore.add(stored);
        return clazz.cast(stored);
    }

    /**
     * Finds the stored object by the primary key in json (creating it when absent) and writes the
     * persisted fields whose Java names are keys of json; the other fields keep their values.
     */
    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        checkIfValid();
        if (clazz == null || json == null) {
            return null;
        }
        RealmStore.checkInTransaction();
        RealmStore.Schema schema = RealmStore.schema(clazz);
        checkHasPrimaryKey(schema);
        Field pk = schema.primaryKey;
        if (!json.has(pk.getName())) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + pk.getName() + "'.");
        }
        try {
            Object key = jsonValue(pk, json);
            Object stored = RealmStore.findByPrimaryKey(schema, key);
            if (stored == null) {
                stored = schema.newInstance();
                schema.set(stored, pk, key);
                RealmStore.add(stored);
            }
            for (Field f : schema.fields.values()) {
                if (f != pk && json.has(f.getName())) {
                    schema.set(stored, f, jsonValue(f, json));
                }
            }
            return clazz.cast(stored);
        } catch (JSONException e) {
            throw new RealmException("Could not map JSON", e);
        }
    }

    /**
     * A detached copy holding the persisted fields of a stored object; @Ignore fields get the
     * values the class's constructor gives them.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        if (realmObject == null || !RealmStore.isManaged(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        RealmStore.Schema schema = RealmStore.schemaOf(realmObject);
        Object copy = schema.newInstance();
        schema.copyFields(realmObject, copy);
        @SuppressWarnings("unchecked")
        E result = (E) copy;
        return result;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> result = new ArrayList<>();
        if (realmObjects == null) {
            return result;
        }
        for (E object : realmObjects) {
            result.add(copyFromRealm(object));
        }
        return result;
    }

    /**
     * Removes every stored object of every class.
     */
    public void deleteAll() {
        checkIfValid();
        RealmStore.checkInTransaction();
        RealmStore.removeAll();
    }

    // The members below are named only by the generated proxies in src/main/java/io/realm, which
    // the in-memory store never uses.

    Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The in-memory Realm has no tables.");
    }

    RealmSchema getSchema() {
        return new RealmSchema();
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue,
                                                  boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException("The in-memory Realm does not build proxies.");
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue,
                                                  List<String> excludeFields) {
        throw new UnsupportedOperationException("The in-memory Realm does not build proxies.");
    }

    private void checkWritable(Object object) {
        checkIfValid();
        RealmStore.checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    private static void checkHasPrimaryKey(RealmStore.Schema schema) {
        if (schema.primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + schema.type.toString());
        }
    }

    private static void checkPrimaryKeyFree(RealmStore.Schema schema, Object key) {
        if (RealmStore.findByPrimaryKey(schema, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
        }
    }

    private static Object primaryKeyValue(Field pk, Object value) {
        Class<?> t = pk.getType();
        if (value == null) {
            if (t.isPrimitive()) {
                throw new IllegalArgumentException("Primary key field '" + pk.getName() + "' cannot be null.");
            }
            return null;
        }
        if (t == String.class && value instanceof String) {
            return value;
        }
        if ((t == int.class || t == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ((t == long.class || t == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        throw new IllegalArgumentException("Primary key field '" + pk.getName() + "' of type "
                + t.getSimpleName() + " cannot be set to " + value.getClass().getSimpleName() + " " + value);
    }

    private static Object jsonValue(Field f, JSONObject json) throws JSONException {
        String name = f.getName();
        Class<?> t = f.getType();
        if (json.isNull(name)) {
            if (t.isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
            }
            return null;
        }
        if (t == String.class) {
            return json.getString(name);
        } else if (t == int.class || t == Integer.class) {
            return json.getInt(name);
        } else if (t == long.class || t == Long.class) {
            return json.getLong(name);
        } else if (t == boolean.class || t == Boolean.class) {
            return json.getBoolean(name);
        } else if (t == double.class) {
            return json.getDouble(name);
        } else {
            return (float) json.getDouble(name);
        }
    }
}
