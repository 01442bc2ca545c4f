package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the app's StartupTask actions and the local database: one thread, so cache
 * and check-in queue writes run in order. started is set once per process when the check-in queue
 * sync (action 3) is launched.
 */
public final class BootstrapSync {
    public static boolean started;
    /**
     * One thread runs tasks in submission order; a long task delays every later one.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}
