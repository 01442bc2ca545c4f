package unnamed;

/** Holds the fragment a list item belongs to. */
public final class ItemViewHolder {

    /**
     * Typed as Object, so a cast is needed to use it.
     */
    public Object fragment;
}
