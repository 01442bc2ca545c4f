package unnamed;

/**
 * Un holder mutable para un {@link DataModel}.
 */
public final class ModelHolder {
    /**
     * Starts as null until it is assigned.
     */
    public DataModel value;
}
