package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.cyvivia.arcg.SignupActivity;

/** Back on the signup screen (mode 3): steps 2 and 3 return to the choice, other steps close. */
public final class BackPressCallback extends OnBackPressedCallback {
    public final SignupActivity activity;
    public final int mode;

    public BackPressCallback(SignupActivity activity, int mode) {
        // Enabled from the start, so it takes back presses for as long as it is registered.
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void handleOnBackPressed() {
        // Runs SignupClickListener action 1 with a null view, so that action must not use its
        // view.
        new SignupClickListener(activity, 1).onClick(null);
    }
}
