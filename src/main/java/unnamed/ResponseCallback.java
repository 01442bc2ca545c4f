package unnamed;

import org.json.JSONObject;

/**
 * One callback for the server's answers and the app's other asynchronous results; each
 * implementer overrides what it handles.
 */
public interface ResponseCallback {

    /** HTTP 2xx; an empty body arrives as an empty object. */
    default void onSuccess(JSONObject json) {}

    /** Status 0 means no connection; body is the server's JSON or an empty object. */
    default void onError(int status, JSONObject body) {}

    /**
     * Non-HTTP results, e.g. the cached pending order, arrive here and may be null. Unhandled
     * methods drop their result.
     */
    default void onResponse(Object o) {}

    default void loadAsistencia(JSONObject response, long time) {}

    default void onProfileResult(int resultCode, JSONObject metadata) {}
}
