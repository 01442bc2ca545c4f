package unnamed;

import android.view.View;

/**
 * Cancels the owning dialog once the sheet reaches state 5; every other state and every slide
 * event is ignored.
 */
public final class DialogCancelCallback extends SheetCallback {
    public final SheetDialog dialog;

    public DialogCancelCallback(SheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override // unnamed.SheetCallback
    public final void onSlide(View view) {
    }

    @Override // unnamed.SheetCallback
    public final void onStateChanged(View view, int state) {
        if (state == 5) {
            dialog.cancel();
        }
    }
}
