/*
 * Handles the check-in screen's buttons: kind 0 closes the activity, and any other kind launches
 * the QR scanner through the activity's scanLauncher with the scan prompt.
 */
package unnamed;

import android.view.View;

import com.cyvivia.arcg.CheckinActivity;
import com.cyvivia.arcg.R;
import com.journeyapps.barcodescanner.ScanOptions;

/** 0 back; 1 scan; 2 scan again. */
public final class CheckinClickListener implements View.OnClickListener {

    public final CheckinActivity activity;
    public final int kind;

    public CheckinClickListener(CheckinActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Kinds 1 and 2 both fall through to the same launch, so scan and scan again behave
        // identically.
        if (kind == 0) {
            activity.finish();
            return;
        }
        activity.scanLauncher.launch(new ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setPrompt(activity.getString(R.string.checkin_scan_prompt)));
    }
}
