package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.cyvivia.arcg.ProductoActivity;

/** Keeps the detail's back button below the status bar and its bottom bar above the navigation bar. */
public final class BarInsetsListener implements OnApplyWindowInsetsListener {
    public final View backButton;
    public final View bottomBar;
    public final int baseTop;
    public final int baseBottom;

    public BarInsetsListener(ProductoActivity activity, View backButton, View bottomBar) {
        this.backButton = backButton;
        this.bottomBar = bottomBar;
        // Base values are read once so repeated insets are added to them, not stacked.
        this.baseTop = ((ViewGroup.MarginLayoutParams) backButton.getLayoutParams()).topMargin;
        this.baseBottom = bottomBar.getPaddingBottom();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // systemBars covers the status and navigation bars, not the keyboard.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        // Base 16 with a status bar of 63 gives 79 on every pass.
        lp.topMargin = baseTop + bars.top;
        backButton.setLayoutParams(lp);
        // Only the bottom padding changes; the other sides keep their current values.
        bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(),
                bottomBar.getPaddingRight(), baseBottom + bars.bottom);
        // Insets are returned unconsumed, so child views still receive them.
        return insets;
    }
}
