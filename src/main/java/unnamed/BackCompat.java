/*
 * Helpers for the platform back-invoked API: one registers a callback on a dispatcher at overlay
 * priority, and the other casts a loosely typed callback object to OnBackInvokedCallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackCompat {

    public static void registerCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    @SuppressLint("ClassVerificationFailure")
    public static OnBackInvokedCallback toBackCallback(Object compatCallback) {
        // A ClassCastException is thrown here if the object does not implement
        // OnBackInvokedCallback.
        return (OnBackInvokedCallback) compatCallback;
    }

}
