package unnamed;

import android.view.View;
import android.widget.ImageView;

/** Runs when an image has been loaded into view; kind 5 (exercise photo) shows the view. */
public final class ImageViewCallback implements Runnable {

    public final ImageView view;
    public final int kind;

    public ImageViewCallback(ImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind gets the same result: the view becomes visible.
        view.setVisibility(View.VISIBLE);
    }
}
