// Stand-in for Realm's io.realm.RealmResults: the objects a query found (the stored instances
// themselves), as a read-only List, plus deleteAllFromRealm().
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (objects.isEmpty()) return false;
        for (E object : objects) {
            realm.store().remove(object);
        }
        objects.clear();
        return true;
    }
}
