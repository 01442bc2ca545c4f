package unnamed;

import com.cyvivia.arcg.LoginActivity;

/**
 * Initial load of the login screen, run on LoginActivity.EXECUTOR: reads the stored session off the
 * main thread and hands it to MultiTaskRunnable case 5 on the main thread (null builds the form, a
 * token routes on).
 */
public final class LoginTask implements Runnable {
    public final int kind;
    public final LoginActivity activity;

    public LoginTask(int kind, LoginActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The prefs read stays off the main thread; only its result is posted back to it.
        String session = GymSessionHelper.getSession(activity);
        activity.runOnUiThread(new MultiTaskRunnable(activity, 5, session));
    }
}
