package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

/** The app's locales as the platform locale service (API 33 and above) keeps them. */
public final class LocaleServiceHelper {

    public static LocaleList getApplicationLocales(Object localeService) {
        return ((LocaleManager) localeService).getApplicationLocales();
    }

    public static void setApplicationLocales(Object localeService, LocaleList locales) {
        ((LocaleManager) localeService).setApplicationLocales(locales);
    }
}
