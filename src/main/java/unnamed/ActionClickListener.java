/*
 * Routes clicks from several screens through one listener class. The action code picks a branch,
 * and each branch casts host and payload to the types it expects. The branches open a gym's detail
 * screen, switch the active gym and restart MainActivity, reload the member's gym list, toggle
 * password visibility, show a dialog of progress from other gyms, expand or collapse the perimeter
 * section, and refresh the store. The listener holds only its three final fields, so the caller
 * must pair each action code with matching host and payload types, or the cast throws
 * ClassCastException on the click.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.GymDetailActivity;
import com.cyvivia.arcg.GymSelectorActivity;
import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.RegistrarProgresoActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Branch selector: 0 to 5 pick the listed cases, and any other value falls to the store
     * refresh in the default branch.
     */
    public final int action;
    /**
     * Screen or fragment the branch acts on; its expected type depends on action, for example
     * DiscoverGymActivity for 0 and StoreFragment for the default branch.
     */
    public final Object host;
    /**
     * Branch input: a gym id string for 0 and 1, a LinearLayout for 2 and the default, a View for
     * 3, an ArrayList of JSONObject for 4 and a TextView for 5.
     */
    public final Object payload;

    public ActionClickListener(Object host, int action, Object payload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0:
                DiscoverGymActivity discoverGymActivity = (DiscoverGymActivity) host;
                String uuid = (String) payload;
                // An empty id does nothing, so no detail screen opens without a gym to show.
                if (!uuid.isEmpty()) {
                    Intent intent = new Intent(discoverGymActivity, GymDetailActivity.class);
                    intent.putExtra("uuid", uuid);
                    discoverGymActivity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                GymSelectorActivity gymSelectorActivity = (GymSelectorActivity) host;
                String gymId = (String) payload;
                if (gymId != null && !gymId.isEmpty()) {
                    // The chosen gym is stored first, ahead of the background StartupTask, the
                    // CartStore reset and the new MainActivity.
                    GymSessionHelper.setActiveOrg(gymSelectorActivity, gymId);
                    Context applicationContext = gymSelectorActivity.getApplicationContext();
                    BootstrapSync.executor.execute(new StartupTask(applicationContext, 1));
                    CartStore.reset();
                    Intent mainIntent = new Intent(gymSelectorActivity, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the current task, and
                    // finish() closes the selector too, so Back cannot return to the previous
                    // screens.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    gymSelectorActivity.startActivity(mainIntent);
                    gymSelectorActivity.finish();
                    return;
                }
                return;
            case 2:
                GymSelectorActivity selectorActivity = (GymSelectorActivity) host;
                LinearLayout gymList = (LinearLayout) payload;
                // Existing rows are removed before the /api/socio/me request, so the list is empty
                // while the reply is awaited; ApiResponseHandler with code 1 receives the result.
                gymList.removeAllViews();
                ApiClient.request(selectorActivity, "GET", "/api/socio/me", null, null, new ApiResponseHandler(selectorActivity, 1));
                return;
            case 3:
                LoginActivity loginActivity = (LoginActivity) host;
                View toggleView = (View) payload;
                String description;
                // The current transformation shows which state the field is in: masked text
                // switches to plain with the hide label, otherwise masking returns with the show
                // label.
                if (loginActivity.passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    loginActivity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    description = loginActivity.getString(R.string.ocultar_contrasena);
                } else {
                    loginActivity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    description = loginActivity.getString(R.string.mostrar_contrasena);
                }
                EditText editText = loginActivity.passwordInput;
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the text.
                editText.setSelection(editText.getText().length());
                // The description names what the next tap will do, which is the text accessibility
                // services read for the toggle.
                toggleView.setContentDescription(description);
                return;
            case 4:
                ContentFragment progresoFragment = (ContentFragment) host;
                ArrayList otherGyms = (ArrayList) payload;
                LayoutInflater inflater = LayoutInflater.from(progresoFragment.requireContext());
                View dialogView = inflater.inflate(R.layout.dialog_progreso_otros_gimnasios, null);
                LinearLayout gymsBox = dialogView.findViewById(R.id.box_gimnasios);
                // Each element is a JSONObject whose "gimnasio" string is the title and whose
                // "progreso" array holds the records.
                int size = otherGyms.size();
                int gymIndex = 0;
                while (gymIndex < size) {
                    Object element = otherGyms.get(gymIndex);
                    gymIndex++;
                    JSONObject gym = (JSONObject) element;
                    View gymView = inflater.inflate(R.layout.item_progreso_otro_gimnasio, gymsBox, false);
                    ((TextView) gymView.findViewById(R.id.tv_gimnasio_nombre)).setText(AppUtils.jsonString(gym, "gimnasio"));
                    LinearLayout recordsBox = gymView.findViewById(R.id.box_registros);
                    JSONArray progreso = gym.optJSONArray("progreso");
                    // A missing array counts as length 0, so that gym gets a title and no rows.
                    int length = progreso == null ? 0 : progreso.length();
                    // At most five records are shown: with 8 records min is 5, so five rows appear
                    // and the extra label reports 3.
                    int min = Math.min(length, 5);
                    for (int recordIndex = 0; recordIndex < min; recordIndex++) {
                        JSONObject record = progreso.optJSONObject(recordIndex);
                        // Entries that are not objects are skipped but still count toward the
                        // five.
                        if (record != null) {
                            View recordView = inflater.inflate(R.layout.item_progreso_otro_registro, recordsBox, false);
                            ((TextView) recordView.findViewById(R.id.tv_fecha)).setText(AppUtils.formatDate(AppUtils.jsonString(record, "fecha")));
                            // A missing or non-numeric weight gives NaN and an empty weight text;
                            // 72.5 prints as "72.5 kg" with the default locale's decimal mark.
                            double optDouble = record.optDouble("peso_kg", Double.NaN);
                            ((TextView) recordView.findViewById(R.id.tv_peso)).setText(Double.isNaN(optDouble) ? "" : String.format(Locale.getDefault(), "%.1f kg", optDouble));
                            recordsBox.addView(recordView);
                        }
                    }
                    TextView moreView = gymView.findViewById(R.id.tv_mas);
                    // The extra label becomes visible only when records were cut off.
                    if (length > min) {
                        moreView.setVisibility(View.VISIBLE);
                        moreView.setText(String.format(Locale.getDefault(), progresoFragment.getString(R.string.progreso_otros_gimnasios_mas_fmt), length - min));
                    }
                    gymsBox.addView(gymView);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(progresoFragment.requireContext());
                builder.setTitle(R.string.progreso_otros_gimnasios_dialog_titulo);
                builder.setView(dialogView);
                // A null listener leaves the close button to just dismiss the dialog.
                builder.setPositiveButton(R.string.progreso_otros_gimnasios_cerrar, null);
                builder.show();
                return;
            case 5:
                RegistrarProgresoActivity registrarActivity = (RegistrarProgresoActivity) host;
                TextView toggleText = (TextView) payload;
                // Each tap flips the section and its label.
                boolean visible = registrarActivity.perimetrosBox.getVisibility() == View.VISIBLE;
                registrarActivity.perimetrosBox.setVisibility(visible ? View.GONE : View.VISIBLE);
                // The label shows the open text while the section is hidden and the close text
                // while it is visible.
                toggleText.setText(visible ? R.string.perimetros_toggle : R.string.perimetros_toggle_cerrar);
                return;
            default:
                StoreFragment shopFragment = (StoreFragment) host;
                LinearLayout listBox = (LinearLayout) payload;
                View root = shopFragment.requireView();
                // The skeleton placeholder is shown and the list emptied before the reload.
                root.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
                listBox.removeAllViews();
                // Cached lists are cleared on both the fragment and MainActivity before loadData
                // is called with the root view.
                shopFragment.products = null;
                shopFragment.combos = null;
                shopFragment.plans = null;
                MainActivity mainActivity = (MainActivity) shopFragment.requireActivity();
                mainActivity.productosData = null;
                mainActivity.planesData = null;
                mainActivity.combosData = null;
                shopFragment.loadData(root);
                return;
        }
    }
}
