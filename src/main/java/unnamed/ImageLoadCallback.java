package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.cyvivia.arcg.ProductoActivity;

/**
 * Runs once a photo has loaded: clears the placeholder's padding and tint so the photo fills the
 * view (kind 0 the detail photo, 6 the store banner).
 */
public final class ImageLoadCallback implements Runnable {
    public final ImageView view;
    public final int kind;

    public ImageLoadCallback(ProductoActivity activity, ImageView view) {
        // The detail photo is kind 0. The activity is not kept.
        this(view, 0);
    }

    public ImageLoadCallback(ImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Undoes the placeholder styling: no padding, no tint, and a crop that fills the view.
        view.setVisibility(View.VISIBLE);
        view.setPadding(0, 0, 0, 0);
        view.setImageTintList(null);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
