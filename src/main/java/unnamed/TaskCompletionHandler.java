package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs queued tasks one at a time on an executor: each task, wrapped in a MultiTaskRunnable, calls
 * scheduleNext when it ends.
 */
public class TaskCompletionHandler {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor executor;

    public TaskCompletionHandler(Executor executor) {
        this.executor = executor;
    }

    /**
     * Synchronized because tasks end on executor threads and ArrayDeque is not thread-safe. An
     * empty queue starts nothing.
     */
    public synchronized void scheduleNext() {
        Runnable next = tasks.poll();
        if (next != null) executor.execute(next);
    }
}
