/*
 * Signup flow built from four panels (choice, account form, code form and success) that showStep
 * makes mutually exclusive while recording the current step. onCreate binds every view and sends
 * clicks through SignupClickListener instances keyed 0 to 7. It also adds two password-visibility
 * toggles and a back-press callback; the QR scan launcher is registered earlier, in the
 * constructor. A non-empty "code" intent extra pre-fills the code field and opens step 3 directly;
 * otherwise step 1 is shown. When a stored session and a saved "gimnasios" entry both exist, it
 * requests /api/cuenta/me, and parseErrorMessage with showError turns server error bodies into
 * text on the account form.
 */
package com.cyvivia.arcg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.journeyapps.barcodescanner.ScanContract;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountMeCallback;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.GymSessionHelper;
import unnamed.PasswordToggleListener;
import unnamed.ResultCallbackRouter;
import unnamed.SignupClickListener;

public class SignupActivity extends BaseActivity {

    public static final int NONE = 0;

    public View choiceView, accountFormView, formView, okView;
    public EditText accFirstInput, accLastInput, accEmailInput, accPassInput, accBirthInput;
    public TextView accErrorText;
    public Button accSubmitButton;
    public EditText codeInput, firstInput, lastInput, waInput, emailInput, passInput;
    public TextView errorText;
    public Button submitButton;

    /**
     * Starts at 1, matching the choice panel. onCreate then sets it through showStep.
     */
    public int step = 1;
    public String lastCode = "";

    public final ActivityResultLauncher scanLauncher;

    /**
     * The launcher is registered while the activity is being constructed, because AndroidX
     * requires registerForActivityResult to run before the activity starts. Scan results are
     * delivered to ResultCallbackRouter with index 5.
     */
    public SignupActivity() {
        ScanContract contract = new ScanContract();
        scanLauncher = (ActivityResultLauncher) registerForActivityResult(new ResultCallbackRouter(5, this), contract);
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_signup);

        choiceView = findViewById(R.id.choice_view);
        accountFormView = findViewById(R.id.account_form_view);
        formView = findViewById(R.id.form_view);
        okView = findViewById(R.id.ok_view);

        accFirstInput = findViewById(R.id.et_acc_first);
        accLastInput = findViewById(R.id.et_acc_last);
        accEmailInput = findViewById(R.id.et_acc_email);
        accPassInput = findViewById(R.id.et_acc_pass);
        accBirthInput = findViewById(R.id.et_acc_birth);
        // The birth date field receives a click listener (index 0) in the same way as the buttons.
        accBirthInput.setOnClickListener(new SignupClickListener(this, 0));
        accErrorText = findViewById(R.id.tv_acc_err);
        accSubmitButton = findViewById(R.id.btn_acc_enviar);
        codeInput = findViewById(R.id.et_code);
        firstInput = findViewById(R.id.et_first);
        lastInput = findViewById(R.id.et_last);
        waInput = findViewById(R.id.et_wa);
        emailInput = findViewById(R.id.et_email);
        passInput = findViewById(R.id.et_pass);
        errorText = findViewById(R.id.tv_err);
        submitButton = findViewById(R.id.btn_enviar);

        findViewById(R.id.btn_back).setOnClickListener(new SignupClickListener(this, 1));
        findViewById(R.id.btn_choice_account).setOnClickListener(new SignupClickListener(this, 2));
        findViewById(R.id.btn_choice_qr).setOnClickListener(new SignupClickListener(this, 3));
        findViewById(R.id.btn_scan).setOnClickListener(new SignupClickListener(this, 4));
        findViewById(R.id.btn_tologin).setOnClickListener(new SignupClickListener(this, 5));
        accSubmitButton.setOnClickListener(new SignupClickListener(this, 6));
        submitButton.setOnClickListener(new SignupClickListener(this, 7));
        View accEye = findViewById(R.id.btn_acc_eye);
        // Each toggle is bound to its own password field and eye view, so the account form and the
        // code form switch visibility independently.
        accEye.setOnClickListener(new PasswordToggleListener(this, accPassInput, accEye, 5));
        View qrEye = findViewById(R.id.btn_qr_eye);
        qrEye.setOnClickListener(new PasswordToggleListener(this, passInput, qrEye, 5));

        // The callback is tied to this activity's lifecycle, so it stops receiving back presses
        // once the activity is destroyed.
        getBackDispatcher().addCallback(this, new BackPressCallback(this, 3));

        // Si llega un código en el intent, saltar a pedir datos
        String deep = getIntent().getStringExtra("code");
        // An empty extra is treated the same as a missing one and falls through to step 1.
        if (deep != null && !deep.isEmpty()) {
            codeInput.setText(deep);
            showStep(3);
        } else {
            showStep(1);
        }

        // Con sesión y gimnasios guardados, consulta la cuenta
        if (GymSessionHelper.getSession(this) != null && getApplicationContext().getSharedPreferences("arcg_session", MODE_PRIVATE).contains("gimnasios")) {
            ApiClient.request(this, "GET", "/api/cuenta/me", null, null, new AccountMeCallback(this, 0));
        }
    }

    /**
     * The first array of the first key under "errors" is preferred. For example,
     * {"errors":{"email":["taken"]}} returns "taken". An empty array or an empty first string
     * falls back to "message", and if that is also empty the default signup error string is
     * returned.
     */
    public final String parseErrorMessage(JSONObject body) {
        JSONObject errors = body.optJSONObject("errors");
        if (errors != null) {
            Iterator<String> keys = errors.keys();
            if (keys.hasNext()) {
                JSONArray arr = errors.optJSONArray(keys.next());
                if (arr != null && arr.length() > 0) {
                    String s = arr.optString(0, "");
                    if (!s.isEmpty()) return s;
                }
            }
        }
        String message = AppUtils.optString(body, "message");
        return message.isEmpty() ? getString(R.string.signup_err_default) : message;
    }

    /** Muestra un paso y oculta los demás. */
    public final void showStep(int step) {
        // Each panel is visible only for its own number. For example, showStep(3) shows formView
        // alone, and any value outside 1 to 4 hides all four panels.
        this.step = step;
        choiceView.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        accountFormView.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        formView.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        okView.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes only to the account form's error text; the code form's errorText is not touched here.
     */
    public final void showError(String msg) {
        accErrorText.setText(msg);
        accErrorText.setVisibility(View.VISIBLE);
    }

}
