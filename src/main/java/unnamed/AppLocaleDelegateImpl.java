package unnamed;

import android.content.Context;

/** An AppLocaleDelegate of one screen; context is null once the screen is gone. */
public final class AppLocaleDelegateImpl extends AppLocaleDelegate {
    /**
     * Any use must check for null, since the screen may be gone.
     */
    public Context context;
}
