package unnamed;

import android.view.View;

import com.cyvivia.arcg.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** The products answer: kept in the activity, then counts down the store's three loads. */
public final class ProductsResponseHandler implements ResponseCallback {
    public final StoreFragment fragment;
    public final MainActivity activity;
    public final AtomicInteger remaining;
    public final View view;

    public ProductsResponseHandler(StoreFragment fragment, MainActivity activity, AtomicInteger remaining, View view) {
        this.fragment = fragment;
        this.activity = activity;
        this.remaining = remaining;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // The raw answer is kept in the activity; the fragment keeps only the array.
        activity.productosData = json;
        fragment.products = json.optJSONArray("productos");
        countDown();
    }

    // A failed load still counts down, so the other sections render.
    @Override
    public void onError(int status, JSONObject body) {
        countDown();
    }

    public void countDown() {
        // remaining is shared with the combos and plans handlers. E.g. starting at 3, the answer
        // that brings it to 0 renders. Nothing renders once the fragment is detached.
        if (remaining.decrementAndGet() == 0 && fragment.isAdded()) fragment.render(view);
    }
}
