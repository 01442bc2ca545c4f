/*
 * Handles the three buttons of the attendance screen by kind: close, open CheckinActivity, or
 * reload.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyvivia.arcg.AsistenciaActivity;
import com.cyvivia.arcg.CheckinActivity;
import com.cyvivia.arcg.R;

/** 0 back; 1 opens the check-in scanner screen; 2 retries the load. */
public final class AsistenciaClickListener implements View.OnClickListener {

    public final AsistenciaActivity activity;
    public final int kind;

    public AsistenciaClickListener(AsistenciaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, CheckinActivity.class));
                break;
            // Any kind other than 0 and 1 reloads. The skeleton view is shown first, then the
            // local marks under asistencia_local are loaded with a ResultCallbackRouter built from
            // NO_CODE and the activity.
            default:
                activity.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
                LocalDataLoader.load(activity, "asistencia_local",
                        new ResultCallbackRouter(AsistenciaActivity.NO_CODE, activity));
                break;
        }
    }
}
