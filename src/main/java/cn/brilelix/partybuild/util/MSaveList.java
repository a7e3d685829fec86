/*
 * An ArrayList whose addAll methods accept null and treat it as an empty collection.
 */
package cn.brilelix.partybuild.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * addAll 接受 null（如 Gson 解析出的空列表）的 ArrayList
 */
public class MSaveList<T> extends ArrayList<T> {

    public MSaveList() {
        super();
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        // The && short-circuit means super is never called with null; the result is false and the
        // list is unchanged.
        return c != null && super.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        return c != null && super.addAll(index, c);
    }
}
