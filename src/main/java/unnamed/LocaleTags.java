package unnamed;

import android.os.LocaleList;

/** Comma-separated language tags ("es-ES,en") to a LocaleList. */
public final class LocaleTags {

    public static LocaleList toLocaleList(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
