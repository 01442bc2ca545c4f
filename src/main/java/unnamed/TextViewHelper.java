/*
 * Static pass-throughs to TextView for the compound drawable tint list and tint mode, hyphenation
 * frequency and break strategy. Each method calls the view directly, with no argument checks and
 * no API-level branching, and returns its value unchanged.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.TextView;

public abstract class TextViewHelper {

    /**
     * Passing null clears the compound drawable tint on the view.
     */
    public static void setCompoundDrawableTintList(TextView view, ColorStateList colorValue) {
        view.setCompoundDrawableTintList(colorValue);
    }

    public static ColorStateList getCompoundDrawableTintList(TextView view) {
        return view.getCompoundDrawableTintList();
    }

    public static void setCompoundDrawableTintMode(TextView view, PorterDuff.Mode mode) {
        view.setCompoundDrawableTintMode(mode);
    }

    public static PorterDuff.Mode getCompoundDrawableTintMode(TextView view) {
        return view.getCompoundDrawableTintMode();
    }

    /**
     * The int is handed over unchanged, so it must be one of TextView's hyphenation frequency
     * constants.
     */
    public static void setHyphenationFrequency(TextView view, int hyphenationFrequency) {
        view.setHyphenationFrequency(hyphenationFrequency);
    }

    public static void setBreakStrategy(TextView view, int breakStrategy) {
        view.setBreakStrategy(breakStrategy);
    }

    public static int getHyphenationFrequency(TextView view) {
        return view.getHyphenationFrequency();
    }

    public static int getBreakStrategy(TextView view) {
        return view.getBreakStrategy();
    }
}
