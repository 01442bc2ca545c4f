package unnamed;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.cyvivia.arcg.LoginActivity;

/**
 * Keeps the login form above the keyboard and the navigation bar: the scroll's bottom padding is
 * its base padding plus the larger of the two insets.
 */
public final class PaddingInsetsListener implements OnApplyWindowInsetsListener {
    public final LoginActivity activity;
    public final int basePad;
    public final View scroll;

    public PaddingInsetsListener(LoginActivity activity, int basePad, View scroll) {
        this.activity = activity;
        this.basePad = basePad;
        this.scroll = scroll;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the bottom changes. The larger inset is used rather than the sum because the
        // keyboard inset already covers the navigation bar. E.g. base 16, keyboard 300, bar 48
        // gives bottom padding 316.
        scroll.setPadding(scroll.getPaddingLeft(), scroll.getPaddingTop(), scroll.getPaddingRight(),
                basePad + Math.max(ime.bottom, bars.bottom));
        // Returned as received, so views further down still get them.
        return insets;
    }
}
