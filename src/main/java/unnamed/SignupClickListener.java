/*
 * One listener class serves every signup button, the date picker and both registration requests,
 * told apart by action. The navigation actions call the activity's showStep or finish, or launch
 * the QR scanner through scanLauncher. Actions 6 and 7 read their form into a JSON body, hide that
 * form's error label, disable its submit button and post the body with this instance as the
 * callback. The answer re-enables both submit buttons, then either shows step 4 or shows the
 * error.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyvivia.arcg.R;
import com.cyvivia.arcg.SignupActivity;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signup buttons by action: 0 birth date picker, 1 back, 2 account path, 3 QR path, 4 scan the gym
 * code, 5 to login, 6 send the account form, 7 send the QR form. The instances of 6 and 7 also
 * receive the server's answer.
 */
public final class SignupClickListener implements View.OnClickListener, ResponseCallback,
        DatePickerDialog.OnDateSetListener {
    public final SignupActivity activity;
    public final int action;

    public SignupClickListener(SignupActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        SignupActivity a = activity;
        switch (action) {
            case 0: {
                // Opens on a birth date 18 years back.
                Calendar c = Calendar.getInstance();
                // Calendar and the picker both count months from zero, so month and day pass
                // through unchanged and only the year moves back.
                new DatePickerDialog(a, this, c.get(Calendar.YEAR) - 18, c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
                return;
            }
            case 1:
                // Steps 2 and 3 go back to the choice; the choice and the confirmation close.
                if (a.step == 2 || a.step == 3) a.showStep(1);
                else a.finish();
                return;
            case 2:
            case 3:
                // Actions 2 and 3 double as the numbers of the steps they open.
                a.showStep(action);
                return;
            case 4:
                // Scans only QR codes, with no beep and in any orientation. The result goes to the
                // callback scanLauncher was registered with.
                a.scanLauncher.launch(new ScanOptions()
                        .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                        .setBeepEnabled(false)
                        .setOrientationLocked(false));
                return;
            case 5:
                // Closes the signup screen the same way action 1 does from the first step; no
                // other screen is started here.
                a.finish();
                return;
            case 6: {
                JSONObject body = new JSONObject();
                try {
                    body.put("nombre", a.accFirstInput.getText().toString().trim());
                    body.put("apellido", a.accLastInput.getText().toString().trim());
                    body.put("email", a.accEmailInput.getText().toString().trim());
                    // The password is sent untrimmed, so its leading and trailing spaces are kept;
                    // every other field is trimmed.
                    body.put("password", a.accPassInput.getText().toString());
                    body.put("fecha_nacimiento", a.accBirthInput.getText().toString().trim());
                } catch (JSONException ignored) {}
                a.accErrorText.setVisibility(View.GONE);
                // Stays disabled until the answer arrives, so a double tap cannot send two
                // registrations.
                a.accSubmitButton.setEnabled(false);
                ApiClient.request(a, "POST", "/api/auth/registro", body, null, this);
                return;
            }
            // Action 7 and any unlisted action end here and post the QR form, which includes the
            // gym code field.
            default: {
                JSONObject body = new JSONObject();
                try {
                    body.put("codigo", a.codeInput.getText().toString().trim());
                    body.put("nombre", a.firstInput.getText().toString().trim());
                    body.put("apellido", a.lastInput.getText().toString().trim());
                    body.put("whatsapp", a.waInput.getText().toString().trim());
                    body.put("email", a.emailInput.getText().toString().trim());
                    body.put("password", a.passInput.getText().toString());
                } catch (JSONException ignored) {}
                a.errorText.setVisibility(View.GONE);
                a.submitButton.setEnabled(false);
                ApiClient.request(a, "POST", "/api/auth/registro-qr", body, null, this);
            }
        }
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int day) {
        // Adds one to month because it is zero-based. Day 5 with month index 2 gives 05/03
        // followed by the four-digit year.
        activity.accBirthInput.setText(String.format(Locale.ROOT, "%02d/%02d/%04d", day, month + 1, year));
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Both submit buttons are re-enabled whichever form sent the request, and then step 4 is
        // shown.
        activity.accSubmitButton.setEnabled(true);
        activity.submitButton.setEnabled(true);
        activity.showStep(4);
    }

    @Override
    public void onError(int status, JSONObject body) {
        SignupActivity a = activity;
        a.accSubmitButton.setEnabled(true);
        a.submitButton.setEnabled(true);
        // Status 0 means no connection. For any other status the activity reads the message from
        // the body.
        String msg = status == 0 ? a.getString(R.string.err_conexion) : a.parseErrorMessage(body);
        if (action == 6) {
            a.showError(msg);
        } else {
            // showError writes to the account form, hidden on the QR path: its own label is used.
            TextView err = a.errorText;
            err.setText(msg);
            err.setVisibility(View.VISIBLE);
        }
    }
}
