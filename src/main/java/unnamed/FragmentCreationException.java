package unnamed;

/** A fragment could not be instantiated. */
public final class FragmentCreationException extends RuntimeException {
    /**
     * Keeps the underlying failure as the cause, so its stack trace survives.
     */
    public FragmentCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
