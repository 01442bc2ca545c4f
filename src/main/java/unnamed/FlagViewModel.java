package unnamed;

/** The BaseViewModel variant 12 gives; the flag is not kept. */
public final class FlagViewModel extends BaseViewModel {
    /**
     * Takes the flag and stores nothing, so every instance behaves alike.
     */
    public FlagViewModel(boolean flag) {
    }
}
