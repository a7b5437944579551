// Stand-in for Realm's native storage engine: one in-memory object store per process.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared by every Realm instance and thread. Rows are the model objects themselves (kept in
 * insertion order per class); a write transaction holds WRITE_LOCK from begin to commit. Every
 * commit bumps {@link #version}, which is what makes RealmResults re-evaluate their query.
 */
final class RealmStore {

    static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    /** Guards tables, managed and deleted; held only for short structural reads and writes. */
    private static final Object MONITOR = new Object();
    private static final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static final Map<Object, Boolean> managed = new IdentityHashMap<>();
    private static final Map<Object, Boolean> deleted = new WeakHashMap<>();
    private static final Map<Class<?>, Schema> schemas = new ConcurrentHashMap<>();
    private static final List<WeakReference<Runnable>> commitListeners = new ArrayList<>();

    private static volatile long version;

    private RealmStore() {
    }

    /** The persisted fields of one model class, by Java field name. */
    static final class Schema {
        final Class<?> type;
        final Map<String, Field> fields = new LinkedHashMap<>();
        final Field primaryKey;

        Schema(Class<?> type) {
            this.type = type;
            Field pk = null;
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)
                            || !isSupportedType(f.getType())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        pk = f;
                    }
                }
            }
            primaryKey = pk;
        }

        Field field(String name) {
            Field f = fields.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in class '"
                        + type.getSimpleName() + "'.");
            }
            return f;
        }

        Object get(Object row, Field f) {
            try {
                return f.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object row, Field f, Object value) {
            try {
                f.set(row, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object primaryKeyOf(Object row) {
            return get(row, primaryKey);
        }

        /** Copies every persisted field of src onto dst, nulls included. */
        void copyFields(Object src, Object dst) {
            for (Field f : fields.values()) {
                set(dst, f, get(src, f));
            }
        }

        Object newInstance() {
            try {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Class '" + type.getName()
                        + "' needs a no-argument constructor to be stored in Realm.", e);
            }
        }
    }

    /**
     * Realm also stores fields such as Date, byte[], short, byte, boxed Double and Float, links
     * and RealmList, but this stub leaves fields of any type not listed here out of the schema
     * without error, so queries on them fail as if the field did not exist.
     */
    private static boolean isSupportedType(Class<?> t) {
        return t == String.class || t == int.class || t == long.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Boolean.class
                || t == double.class || t == float.class;
    }

    static Schema schema(Class<?> type) {
        Schema s = schemas.get(type);
        if (s == null) {
            s = new Schema(type);
            schemas.put(type, s);
        }
        return s;
    }

    static Schema schemaOf(Object row) {
        return schema(row.getClass());
    }

    static long version() {
        return version;
    }

    static void checkInTransaction() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** A snapshot of the rows of one class, in table order. */
    static List<Object> rows(Class<?> type) {
        synchronized (MONITOR) {
            List<Object> t = tables.get(type);
            return t == null ? new ArrayList<>() : new ArrayList<>(t);
        }
    }

    /** The values of every persisted field of each row, in order: equal while the rows are unchanged. */
    static List<Object> contents(List<?> rows) {
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            Schema s = schemaOf(row);
            List<Object> values = new ArrayList<>();
            for (Field f : s.fields.values()) {
                values.add(s.get(row, f));
            }
            out.add(values);
        }
        return out;
    }

    static boolean isManaged(Object row) {
        synchronized (MONITOR) {
            return managed.containsKey(row);
        }
    }

    static boolean isDeleted(Object row) {
        synchronized (MONITOR) {
            return deleted.containsKey(row);
        }
    }

    static Object findByPrimaryKey(Schema s, Object pk) {
        for (Object row : rows(s.type)) {
            if (Objects.equals(s.primaryKeyOf(row), pk)) {
                return row;
            }
        }
        return null;
    }

    static void add(Object row) {
        synchronized (MONITOR) {
            List<Object> t = tables.get(row.getClass());
            if (t == null) {
                t = new ArrayList<>();
                tables.put(row.getClass(), t);
            }
            t.add(row);
            managed.put(row, Boolean.TRUE);
        }
    }

    static void remove(Object row) {
        synchronized (MONITOR) {
            if (managed.remove(row) == null) {
                return;
            }
            List<Object> t = tables.get(row.getClass());
            for (Iterator<Object> it = t.iterator(); it.hasNext(); ) {
                if (it.next() == row) {
                    it.remove();
                    break;
                }
            }
            deleted.put(row, Boolean.TRUE);
        }
    }

    static void removeAll() {
        synchronized (MONITOR) {
            for (Object row : managed.keySet()) {
                deleted.put(row, Boolean.TRUE);
            }
            managed.clear();
            tables.clear();
        }
    }

    /** Ends the write transaction of the current thread and tells the listeners on the main thread. */
    static void commit() {
        version++;
        WRITE_LOCK.unlock();
        final List<Runnable> targets = new ArrayList<>();
        synchronized (commitListeners) {
            for (Iterator<WeakReference<Runnable>> it = commitListeners.iterator(); it.hasNext(); ) {
                Runnable r = it.next().get();
                if (r == null) {
                    it.remove();
                } else {
                    targets.add(r);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        Runnable notifyListeners = new Runnable() {
            @Override
            public void run() {
                for (Runnable r : targets) {
                    r.run();
                }
            }
        };
        // Realm calls a change listener on the looper thread it was registered on, but this stub
        // runs every commit listener on the main looper. A commit made on the main thread calls
        // them before commit() returns, and a commit on any other thread posts them to the main
        // thread.
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            notifyListeners.run();
        } else {
            new Handler(main).post(notifyListeners);
        }
    }

    static void addCommitListener(Runnable listener) {
        synchronized (commitListeners) {
            for (WeakReference<Runnable> ref : commitListeners) {
                if (ref.get() == listener) {
                    return;
                }
            }
            commitListeners.add(new WeakReference<>(listener));
        }
    }

    static void removeCommitListener(Runnable listener) {
        synchronized (commitListeners) {
            for (Iterator<WeakReference<Runnable>> it = commitListeners.iterator(); it.hasNext(); ) {
                Runnable r = it.next().get();
                if (r == null || r == listener) {
                    it.remove();
                }
            }
        }
    }
}
