package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyvivia.arcg.AsistenciaActivity;
import com.cyvivia.arcg.CheckinActivity;
import com.cyvivia.arcg.GymSelectorActivity;
import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.SettingsActivity;

/**
 * Dashboard buttons that open another screen: 3 settings, 4 the header gym box (gym selector with
 * its back button), 5 the carnet button (check-in), 6 the Inicio attendance card.
 */
public final class NavigationClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int kind;

    public NavigationClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Each kind opens a new screen on top; the dashboard itself is not finished.
        switch (kind) {
            case 3:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 4:
                // true makes the selector show its back button.
                GymSelectorActivity.start(activity, true);
                break;
            case 5:
                activity.startActivity(new Intent(activity, CheckinActivity.class));
                break;
            // Kind 6, and any kind not listed, opens attendance.
            default:
                activity.startActivity(new Intent(activity, AsistenciaActivity.class));
                break;
        }
    }
}
