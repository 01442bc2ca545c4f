package unnamed;

/** The registry a SingletonHolder keeps. */
public final class ItemHolder {
}
