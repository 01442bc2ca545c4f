package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyvivia.arcg.R;
import com.cyvivia.arcg.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Delete-account dialog: once shown, its positive button sends the password; a refusal reopens
 * the dialog with the error on the field, success signs out to the login with msg_code 2.
 */
public final class PasswordDialogShowListener
        implements DialogInterface.OnShowListener, View.OnClickListener, ResponseCallback {

    public final SettingsActivity activity;
    public final AlertDialog dialog;
    public final EditText input;

    public PasswordDialogShowListener(SettingsActivity activity, AlertDialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Set here rather than on the builder, so a tap does not close the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stops a second request while one is pending. Any answer dismisses this dialog, so it is
        // not re-enabled here.
        view.setEnabled(false);
        JSONObject body = new JSONObject();
        try {
            body.put("password", input.getText().toString());
        } catch (Exception ignored) { /* nunca con String fijas */ }
        ApiClient.request(activity, "POST", "/api/cuenta/eliminar", body, null, this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        dialog.dismiss();
        // msg_code 2 tells the login the account was deleted, unlike 0 for a plain log out.
        SettingsClickListener.signOut(activity, 2);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // Dismissed before showPasswordDialog reopens it with the message on the field.
        dialog.dismiss();
        // The field's own error first, then the server's message; no answer is a connection error.
        JSONObject errors = body.optJSONObject("errors");
        JSONArray field = errors == null ? null : errors.optJSONArray("password");
        String message = field != null && field.length() > 0 ? field.optString(0) : AppUtils.optStr(body, "message");
        // E.g. a 422 with errors.password shows its first entry. A 500 with no message, or status
        // 0, shows err_conexion.
        activity.showPasswordDialog(status == 0 || message.isEmpty() ? activity.getString(R.string.err_conexion) : message);
    }
}
