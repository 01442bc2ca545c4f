/*
 * Login screen whose initial work runs as a LoginTask on a shared single background thread. After
 * sign-in it routes by the account's gym list. routeByGyms first looks for the stored "org_activa"
 * organization among the gyms and opens MainActivity on a match. Otherwise it routes by count:
 * none, exactly one (made the active organization), or several (the selector). showError shows a
 * message and shakes the password row and field.
 */
package com.cyvivia.arcg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.GymSessionHelper;
import unnamed.LoginTask;
import unnamed.ReducedMotionChecker;

public class LoginActivity extends BaseActivity {

    public EditText emailInput;
    public EditText passwordInput;
    public TextView errorText;
    public Button   loginButton;

    //Un hilo que se reutiliza.
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //la carga inicial corre en el hilo de fondo.
        LoginTask task = new LoginTask(9, this);
        // EXECUTOR is static with one thread, so tasks from successive LoginActivity instances run
        // one at a time, in submission order.
        EXECUTOR.execute(task);
    }

    public final void showError(String message) {
        // errorText is used without a null check, so it must be assigned before this runs. The two
        // shake targets are each checked for null.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        View passwordRow = findViewById(R.id.box_pass);
        if (passwordRow != null) ReducedMotionChecker.shake(passwordRow);
        if (passwordInput != null) ReducedMotionChecker.shake(passwordInput);
    }

    public final void routeByGyms(JSONArray gimnasios) {
        String orgActual = getApplicationContext()
                .getSharedPreferences("arcg_session", MODE_PRIVATE)
                .getString("org_activa", null);
        if (orgActual != null && gimnasios != null) {
            for (int i = 0; i < gimnasios.length(); i++) {
                JSONObject gym = gimnasios.optJSONObject(i);
                // A match goes straight to MainActivity and keeps the stored organization
                // unchanged.
                if (gym != null && orgActual.equals(AppUtils.optStr(gym, "organizacion_uuid"))) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                    return;
                }
            }
        }

        // A null list counts as zero gyms and leads to SinGimnasioActivity.
        int gymCount = gimnasios == null ? 0 : gimnasios.length();
        if (gymCount == 0) {
            startActivity(new Intent(this, SinGimnasioActivity.class));
        } else if (gymCount == 1) {
            // With exactly one gym, its uuid is made the active organization before MainActivity
            // opens.
            GymSessionHelper.setActiveOrg(this,
                    AppUtils.optStr(gimnasios.optJSONObject(0), "organizacion_uuid"));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // No "desde_ajustes" extra is added, so the selector reads false, observes the session
            // state and hides its back button.
            startActivity(new Intent(this, GymSelectorActivity.class));
        }
        finish();
    }
}
