// Stand-in for Realm's io.realm.RealmQuery: equalTo conditions (joined by AND) over the
// in-memory store, with findAll(), findFirst() and count().
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches());
    }

    public E findFirst() {
        List<E> list = matches();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return matches().size();
    }

    @SuppressWarnings("unchecked")
    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (RealmObject object : realm.store().snapshot(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                match = RealmStore.valueEquals(RealmStore.get(fields.get(i), object), values.get(i));
            }
            // The stored instances themselves are returned, so later field writes change the store
            // even outside a transaction, where Realm throws, and results don't update live as
            // Realm's do.
            if (match) result.add((E) object);
        }
        return result;
    }
}
