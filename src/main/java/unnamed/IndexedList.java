package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A list whose size() always reports count() and whose remove(int) is removeAt.
 */
public abstract class IndexedList extends AbstractList<Object> implements List<Object> {

    public IndexedList() {}

    /**
     * The int argument is ignored.
     */
    public IndexedList(int i) {}

    /** Removes the element at index and returns it. */
    public abstract Object removeAt(int index);

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();
}
