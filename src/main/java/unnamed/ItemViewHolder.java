package unnamed;

/** Holds the fragment a list item belongs to. */
public final class ItemViewHolder {

    public final Object fragment;

    public ItemViewHolder(Object fragment) {
        this.fragment = fragment;
    }
}
