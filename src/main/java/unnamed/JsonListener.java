package unnamed;

import org.json.JSONObject;

/**
 * Receives a JSON object: the member data from MainActivity.whenMemberReady, or a panel's server
 * answer when passed to ApiClient.request.
 */
public interface JsonListener extends ResponseCallback {

    void onLoaded(JSONObject json);

    @Override
    default void onSuccess(JSONObject json) {
        // Success and failure both arrive at onLoaded, with null marking a failure.
        onLoaded(json);
    }

    /** A failed request hands null, so the panel can show its error state. */
    @Override
    default void onError(int status, JSONObject body) {
        onLoaded(null);
    }
}
