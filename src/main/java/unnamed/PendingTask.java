package unnamed;

/** Work a click hands over (ClickDispatcher kind 5). */
public interface PendingTask {
    /**
     * Takes nothing and returns nothing; implementers carry their own state.
     */
    void run();
}
