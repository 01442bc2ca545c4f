package unnamed;

import android.os.LocaleList;

/** Holds a platform LocaleList for AppLocales. */
public final class PlatformLocaleWrapper {
    public final LocaleList localeList;

    public PlatformLocaleWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }
}
