package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

/** The app's activities: result launchers taking the callback first, and the session state. */
public class BaseActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public Object registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForActivityResult(contract, callback);
    }

    public Object registerForActivityResult(ActivityResultCallback callback, ActivityResultContract contract) {
        // The arguments are passed in the same callback-first order, so this resolves to
        // registerForResult, not the framework overload.
        return registerForResult(callback, contract);
    }

    public OnBackPressedDispatcher getBackDispatcher() {
        return getOnBackPressedDispatcher();
    }

    /** 1 session closed elsewhere, 2 account deleted, 3 member inactive. */
    public LiveData<Integer> getSessionState() {
        // One shared value, so a session change reaches every screen that observes it.
        return GymSessionHelper.SESSION_STATE;
    }
}
