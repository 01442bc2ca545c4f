package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour resources resolved against a context's theme. */
public final class ContextColors {

    public static int get(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }

    public static int getColor(Context context, int res) {
        return get(context, res);
    }

    public static int resolve(Context context, int res) {
        return get(context, res);
    }
}
