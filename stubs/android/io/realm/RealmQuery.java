// Stand-in for Realm's io.realm.RealmQuery: conditions on the models' Java field names, evaluated over the in-memory store.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Conditions added one after another are ANDed; or() starts a new alternative, so AND binds
 * tighter than OR, and beginGroup()/endGroup() bracket a sub-expression. Field names are checked
 * when the condition is added: an unknown name or a value of the wrong type throws
 * IllegalArgumentException.
 */
public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final RealmStore.Schema schema;
    private final Deque<Group> groups = new ArrayDeque<>();

    /** The instance the query was made on; its results live as long as it is open. */
    private final BaseRealm realm;

    /**
     * Unlike Realm, which throws IllegalStateException when a query runs on a closed instance or
     * from a thread other than the one that opened it, this stub checks neither: the realm is only
     * kept so that the results can report isValid().
     */
    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.schema = RealmStore.schema(clazz);
        groups.push(new Group());
    }

    private interface Condition {
        boolean matches(Object row);
    }

    /** Alternatives (ORed), each a list of ANDed conditions. */
    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        Group copy() {
            Group g = new Group();
            g.alternatives.clear();
            for (List<Condition> all : alternatives) {
                List<Condition> c = new ArrayList<>();
                for (Condition condition : all) {
                    c.add(condition instanceof Group ? ((Group) condition).copy() : condition);
                }
                g.alternatives.add(c);
            }
            return g;
        }

        @Override
        public boolean matches(Object row) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition condition : all) {
                    if (!condition.matches(row)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> alternatives = groups.peek().alternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private Field field(String fieldName, String kind, Class<?>... types) {
        Field f = schema.field(fieldName);
        for (Class<?> t : types) {
            if (f.getType() == t) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                + f.getType().getSimpleName() + ", expected " + kind + ".");
    }

    private Field stringField(String fieldName) {
        return field(fieldName, "String", String.class);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field f = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object cell = schema.get(row, f);
                return value == null ? cell == null : value.equals(cell);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final String value, Case casing) {
        if (casing != Case.INSENSITIVE) {
            return equalTo(fieldName, value);
        }
        final Field f = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                String cell = (String) schema.get(row, f);
                if (value == null || cell == null) {
                    return value == cell;
                }
                return foldLatin(cell).equals(foldLatin(value));
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToNumber(fieldName, value);
    }

    private RealmQuery<E> equalToNumber(String fieldName, final Number value) {
        final Field f = field(fieldName, "Integer", int.class, long.class, Integer.class, Long.class);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Number cell = (Number) schema.get(row, f);
                if (value == null || cell == null) {
                    return value == cell;
                }
                return cell.longValue() == value.longValue();
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        final Field f = field(fieldName, "Boolean", boolean.class, Boolean.class);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object cell = schema.get(row, f);
                return value == null ? cell == null : value.equals(cell);
            }
        });
    }

    /** Case-sensitive substring match. */
    public RealmQuery<E> contains(String fieldName, final String value) {
        final Field f = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                String cell = (String) schema.get(row, f);
                return cell != null && value != null && cell.contains(value);
            }
        });
    }

    /** Case-sensitive suffix match. */
    public RealmQuery<E> endsWith(String fieldName, final String value) {
        final Field f = stringField(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                String cell = (String) schema.get(row, f);
                return cell != null && value != null && cell.endsWith(value);
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return nullness(fieldName, true);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return nullness(fieldName, false);
    }

    private RealmQuery<E> nullness(String fieldName, final boolean isNull) {
        final Field f = schema.field(fieldName);
        if (f.getType().isPrimitive()) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not nullable.");
        }
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                return (schema.get(row, f) == null) == isNull;
            }
        });
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup().");
        }
        return add(groups.pop());
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, new Snapshot<>(clazz, frozen(), null));
    }

    /** Ascending. */
    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, new Snapshot<>(clazz, frozen(), order(schema.field(fieldName), sortOrder)));
    }

    /** The first match in table order, or null. */
    public E findFirst() {
        List<E> matches = new Snapshot<>(clazz, frozen(), null).run();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public long count() {
        return new Snapshot<>(clazz, frozen(), null).run().size();
    }

    /**
     * The smallest value of a numeric field over the matches (Long for integer fields), or null
     * when nothing matches.
     */
    public Number min(String fieldName) {
        Field f = field(fieldName, "a number", int.class, long.class, Integer.class, Long.class,
                double.class, float.class);
        Number min = null;
        for (Object row : new Snapshot<>(clazz, frozen(), null).run()) {
            Number cell = (Number) schema.get(row, f);
            if (cell != null && (min == null || cell.doubleValue() < min.doubleValue())) {
                min = cell;
            }
        }
        if (min instanceof Integer) {
            return min.longValue();
        }
        return min;
    }

    private Group frozen() {
        if (groups.size() > 1) {
            throw new IllegalStateException("beginGroup() without a matching endGroup().");
        }
        return groups.peek().copy();
    }

    /**
     * Numbers by value, Strings lexicographically, false before true; nulls first when ascending.
     * Ties keep table order.
     */
    private Comparator<Object> order(final Field f, final Sort sortOrder) {
        final Comparator<Object> ascending = new Comparator<Object>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Object a, Object b) {
                Object x = schema.get(a, f);
                Object y = schema.get(b, f);
                if (x == null || y == null) {
                    return x == y ? 0 : (x == null ? -1 : 1);
                }
                if ((x instanceof Integer || x instanceof Long) && (y instanceof Integer || y instanceof Long)) {
                    return Long.compare(((Number) x).longValue(), ((Number) y).longValue());
                }
                if (x instanceof Number) {
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                return ((Comparable) x).compareTo(y);
            }
        };
        if (sortOrder == Sort.DESCENDING) {
            return Collections.reverseOrder(ascending);
        }
        return ascending;
    }

    /**
     * The conditions and order of one query as they were when it was run; runs them again on
     * demand.
     */
    static final class Snapshot<E> {
        private final Class<E> clazz;
        private final Group where;
        private final Comparator<Object> order;

        Snapshot(Class<E> clazz, Group where, Comparator<Object> order) {
            this.clazz = clazz;
            this.where = where;
            this.order = order;
        }

        List<E> run() {
            List<E> result = new ArrayList<>();
            for (Object row : RealmStore.rows(clazz)) {
                if (where.matches(row)) {
                    result.add(clazz.cast(row));
                }
            }
            if (order != null) {
                Collections.sort(result, order);
            }
            return result;
        }
    }

    /** Realm compares case-insensitively only within Latin-1. */
    private static String foldLatin(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            b.append(c < 0x100 ? Character.toLowerCase(c) : c);
        }
        return b.toString();
    }
}
