package unnamed;

/** A preset chosen by its number. */
public final class DefaultConfig {
    public final int value;

    public DefaultConfig(int value) {
        this.value = value;
    }
}
