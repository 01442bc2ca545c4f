/*
 * A Fragment that inflates the layout id given to its constructor. Once the view exists, it keeps
 * it in rootView and calls two hooks that subclasses override.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** A panel with its layout: keeps the root view and hands it to onViewReady and onViewCreated(View). */
public class BaseFragment extends Fragment {

    public View rootView;

    public BaseFragment(int layout) {
        super(layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set before the hooks run, so both can read it; nothing here clears it again.
        rootView = view;
        onViewReady(view);
        // onViewReady always runs before onViewCreated(View); both do nothing by default.
        onViewCreated(view);
    }

    public void onViewReady(View v) {
    }

    public void onViewCreated(View view) {
    }

    @SuppressWarnings("unchecked")
    public Object registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        // The arguments are swapped to fit Fragment.registerForActivityResult(contract, callback),
        // which must be called before the fragment is created.
        return registerForActivityResult(contract, callback);
    }

    public FragmentActivity getHostActivity() {
        return requireActivity();
    }

    public String getFormattedString(int res, Object... args) {
        return getString(res, args);
    }
}
