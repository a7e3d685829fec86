// Part of the stand-in for Realm (io.realm): the in-memory object store behind one
// RealmConfiguration. Objects are kept per class in insertion order; copy-in makes a field-by-field
// copy, and the field annotated io.realm.annotations.PrimaryKey identifies an object for updates.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RealmStore {
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    synchronized List<RealmObject> snapshot(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }

    synchronized <E extends RealmObject> E insert(E object, boolean update) {
        List<RealmObject> table = table(object.getClass());
        if (table.contains(object)) {
            // already stored: the object is the managed instance itself
            return object;
        }
        Field key = primaryKey(object.getClass());
        // With update set and no @PrimaryKey field, a copy is simply added, whereas Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        if (key != null) {
            Object keyValue = get(key, object);
            for (int i = 0; i < table.size(); i++) {
                RealmObject stored = table.get(i);
                if (valueEquals(get(key, stored), keyValue)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                    }
                    copyFields(object, stored);
                    @SuppressWarnings("unchecked")
                    E managed = (E) stored;
                    return managed;
                }
            }
        }
        E copy = newInstance(object);
        // Field values are copied by reference, so linked objects and lists stay shared with the
        // caller instead of being copied in as Realm does.
        copyFields(object, copy);
        table.add(copy);
        return copy;
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    return;
                }
            }
        }
    }

    synchronized void clear(Class<?> clazz) {
        tables.remove(clazz);
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean valueEquals(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                try {
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }
}
