/*
 * Keeps one shared SingletonHolder built lazily by double-checked locking: the volatile field lets
 * the unlocked path see a fully built object, and the recheck under the lock stops two threads
 * from creating two.
 */
package unnamed;

public final class SingletonHolder extends GymSessionHelper {

    public static volatile SingletonHolder instance;
    public static final DefaultConfig defaults = new DefaultConfig(0);
    public final ItemHolder registry = new ItemHolder();

    public SingletonHolder() {
        super(0);
    }

    public static SingletonHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SingletonHolder.class) {
            if (instance == null) {
                instance = new SingletonHolder();
            }
        }

        return instance;
    }
}
