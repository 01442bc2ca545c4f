package unnamed;

import com.cyvivia.arcg.SignupActivity;

import org.json.JSONObject;

/**
 * With a stored session the account is known: its data fills the QR form (joining another gym by
 * code), where a field is still empty.
 */
public final class AccountMeCallback implements ResponseCallback {
    public final SignupActivity activity;
    public final int kind;

    public AccountMeCallback(SignupActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Without a cuenta object the form is left exactly as it is.
        JSONObject cuenta = json.optJSONObject("cuenta");
        if (cuenta == null) return;
        fill(activity.firstInput, AppUtils.optStr(cuenta, "nombre"));
        fill(activity.lastInput, AppUtils.optStr(cuenta, "apellido"));
        fill(activity.waInput, AppUtils.optStr(cuenta, "whatsapp"));
        fill(activity.emailInput, AppUtils.optStr(cuenta, "email"));
    }

    /**
     * Only an empty field is filled, so text the user already typed is kept; a missing key gives
     * "" and the field stays empty.
     */
    public static void fill(android.widget.EditText field, String value) {
        if (field.getText().length() == 0) field.setText(value);
    }
}
