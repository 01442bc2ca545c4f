package unnamed;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** A combos or plans answer: kept in the activity holder of its kind, handed to the store, counted down. */
public final class SectionResponseHandler implements ResponseCallback {
    public final StoreFragment fragment;
    public final CachedSectionSource cache;
    public final String name;
    public final JsonArrayConsumer store;
    public final String key;
    public final AtomicInteger remaining;
    public final View view;

    public SectionResponseHandler(StoreFragment fragment, CachedSectionSource cache, String name,
            JsonArrayConsumer store, String key, AtomicInteger remaining, View view) {
        this.fragment = fragment;
        this.cache = cache;
        this.name = name;
        this.store = store;
        this.key = key;
        this.remaining = remaining;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // cache.kind 0 means combos; any other value means plans.
        if (cache.kind == 0) cache.activity.combosData = json;
        else cache.activity.planesData = json;
        // A missing key hands the store null.
        store.accept(json.optJSONArray(key));
        countDown();
    }

    // A failed load still counts down, so the other sections render.
    @Override
    public void onError(int status, JSONObject body) {
        countDown();
    }

    public void countDown() {
        // remaining is shared with ProductsResponseHandler. Whichever of the three answers comes
        // last renders the store, if the fragment is still added.
        if (remaining.decrementAndGet() == 0 && fragment.isAdded()) fragment.render(view);
    }
}
