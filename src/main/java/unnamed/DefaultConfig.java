package unnamed;

/** A preset chosen by its number. */
public final class DefaultConfig {
    /**
     * The value is not stored, so every instance is alike.
     */
    public DefaultConfig(int value) {
    }
}
