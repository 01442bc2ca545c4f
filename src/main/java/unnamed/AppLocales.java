package unnamed;

import android.os.LocaleList;

/** The app's locales, over the platform's LocaleList. */
public final class AppLocales {
    public static final AppLocales EMPTY = new AppLocales(new PlatformLocaleWrapper(LocaleList.getEmptyLocaleList()));

    public final PlatformLocaleWrapper impl;

    public AppLocales(PlatformLocaleWrapper impl) {
        this.impl = impl;
    }
}
