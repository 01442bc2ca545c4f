package unnamed;

import org.json.JSONObject;

/** Does nothing with the data; queued only to start a load. */
public final class NoopJsonListener implements JsonListener {

    /**
     * The answer is discarded; only sending the request matters.
     */
    @Override
    public void onLoaded(JSONObject json) {
    }
}
