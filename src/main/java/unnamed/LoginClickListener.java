/*
 * Handles the login screen's buttons and, for login and password recovery, the server's reply.
 * Actions 0 and 1 post a JSON body with the trimmed email, plus the password as typed for login,
 * and disable the tapped button until the answer. Login success stores the session, then
 * LoginActivity routes by the gym list. Recovery success shows the server's notice. Any error
 * re-enables both buttons and shows a message.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.LoginActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.SignupActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen buttons by action: 0 log in, 1 forgot password, 2 sign up, 3 find a gym. The
 * instance of actions 0 and 1 also receives the server's answer.
 */
public final class LoginClickListener implements View.OnClickListener, ResponseCallback {
    public final LoginActivity activity;
    public final int action;

    public LoginClickListener(LoginActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity a = activity;
        switch (action) {
            case 0:
            case 1: {
                JSONObject body = new JSONObject();
                try {
                    body.put("email", a.emailInput.getText().toString().trim());
                    if (action == 0) body.put("password", a.passwordInput.getText().toString());
                } catch (JSONException ignored) {}
                // A previous error or notice is hidden before the new request is sent.
                a.errorText.setVisibility(View.GONE);
                // Disabled until the answer, so one tap sends one request.
                view.setEnabled(false);
                ApiClient.request(a, "POST", action == 0 ? "/api/auth/login" : "/api/auth/recuperar",
                        body, null, this);
                return;
            }
            case 2:
                a.startActivity(new Intent(a, SignupActivity.class));
                return;
            // Every action other than 0, 1 and 2 opens the gym discovery screen.
            default:
                a.startActivity(new Intent(a, DiscoverGymActivity.class));
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        LoginActivity a = activity;
        if (action == 1) {
            a.findViewById(R.id.btn_forgot).setEnabled(true);
            // The server's notice goes under the form, without the error shake.
            a.errorText.setText(AppUtils.optStr(json, "message"));
            a.errorText.setVisibility(View.VISIBLE);
            return;
        }
        // The session is saved before routing, so the next screen finds the token stored. A reply
        // without "gimnasios" stores "[]" while routeByGyms receives null.
        GymSessionHelper.saveSession(a, AppUtils.optStr(json, "token"), json.optJSONArray("gimnasios"));
        a.routeByGyms(json.optJSONArray("gimnasios"));
    }

    @Override
    public void onError(int status, JSONObject body) {
        LoginActivity a = activity;
        // The same error path serves both actions, so both buttons are re-enabled whichever one
        // was disabled.
        a.loginButton.setEnabled(true);
        a.findViewById(R.id.btn_forgot).setEnabled(true);
        String message = AppUtils.optStr(body, "message");
        // For example, a 401 with message "X" shows "X", while status 0 or an empty message shows
        // err_conexion.
        a.showError(status == 0 || message.isEmpty() ? a.getString(R.string.err_conexion) : message);
    }
}
