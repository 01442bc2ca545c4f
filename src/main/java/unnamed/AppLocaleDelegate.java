package unnamed;

import androidx.core.os.LocaleListCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Applies the app's chosen locales to a screen; keeps every live delegate and the app-wide state. */
public abstract class AppLocaleDelegate {
    /**
     * Held weakly, so the list never keeps a finished screen alive.
     */
    public static final ArrayList<WeakReference<AppLocaleDelegate>> delegates = new ArrayList<>();
    /** Locales the app asked for, below API 33 (null: none asked). */
    public static LocaleListCompat requestedLocales;
    /** Set once the stored locales have been synced to the framework (StartupTask action 0). */
    public static boolean frameworkSyncChecked;
}
