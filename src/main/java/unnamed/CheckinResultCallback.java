package unnamed;

import com.cyvivia.arcg.CheckinActivity;

/** Scanner result of CheckinActivity; handed to CheckinScanCallback. */
public final class CheckinResultCallback implements ResultCallback {

    public final CheckinActivity activity;

    public CheckinResultCallback(CheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object value) {
        new CheckinScanCallback(activity).onResponse(value);
    }
}
