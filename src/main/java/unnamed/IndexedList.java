package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A list backed by count() and getItem; size() always reports count().
 */
public abstract class IndexedList extends AbstractList<Object> implements List<Object> {

    public IndexedList() {}

    /**
     * The int argument is ignored.
     */
    public IndexedList(int i) {}

    public abstract Object getItem(int index);

    @Override
    public final Object remove(int index) {
        return getItem(index);
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();
}
