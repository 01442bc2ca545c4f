package unnamed;

import android.view.View;

/** An action on a tapped view; true when the tap was handled. */
public interface ViewActionListener {
    boolean onTap(View v);
}
