/*
 * Receives the scanner's result for CheckinActivity and forwards it unchanged to a new
 * CheckinScanCallback, which handles the scanned value.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

import com.cyvivia.arcg.CheckinActivity;

/** Scanner result of CheckinActivity; handed to CheckinScanCallback. */
public final class CheckinResultCallback implements ActivityResultCallback<Object> {

    public final CheckinActivity activity;

    public CheckinResultCallback(CheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object value) {
        // A new CheckinScanCallback is built for each result.
        new CheckinScanCallback(activity).onResponse(value);
    }
}
