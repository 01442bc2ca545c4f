/*
 * Shows the account's gyms as tappable rows in the box layout, each with an optional membership
 * badge colored by status. start() launches the screen and records whether it was opened from
 * settings. In onCreate that flag chooses between showing a back button and observing the session
 * state. A list cached under "gimnasios" in the "arcg_session" preferences is drawn at once and
 * then refreshed through /api/cuenta/me; with no cached list, /api/socio/me is requested instead.
 * showGyms and showConnectionError both clear the box before drawing, so whichever runs last
 * decides what is shown.
 */
package com.cyvivia.arcg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityClickListener;
import unnamed.ActivityObserver;
import unnamed.ActionClickListener;
import unnamed.ApiClient;
import unnamed.ApiResponseHandler;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.GymSessionHelper;
import unnamed.ReducedMotionChecker;

/**
 * Selector de gimnasio cuando la cuenta tiene varios.
 */
public class GymSelectorActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * desdeAjustes is stored under the "desde_ajustes" extra, which onCreate reads back with a
     * default of false.
     */
    public static void start(Context context, boolean desdeAjustes) {
        Intent intent = new Intent(context, GymSelectorActivity.class);
        intent.putExtra("desde_ajustes", desdeAjustes);
        // Starting an activity from a non-activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK. The check is against BaseActivity, so any context that is not a
        // BaseActivity gets the flag.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_selector);
        ReducedMotionChecker.fadeIn(findViewById(R.id.box));

        //se abre desde Ajustes.
        if (getIntent().getBooleanExtra("desde_ajustes", false)) {
            // Only the settings entry shows a back button, and that branch never observes the
            // session state, so the two behaviours never combine.
            View back = findViewById(R.id.btn_back);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new ActivityClickListener(this, 0));
        } else {
            getSessionState().observe(this, new ActivityObserver(this, 1));
        }

        // The other-gym button is wired on both entry paths.
        findViewById(R.id.btn_otro_gym).setOnClickListener(new ActivityClickListener(this, 1));

        //Si la lista ya está guardada, pinta al instante y refresca. Si no, la carga.
        if (getApplicationContext().getSharedPreferences("arcg_session", MODE_PRIVATE).contains("gimnasios")) {
            // The check is on the key's presence, not its content, so a stored empty list still
            // takes this path. showGyms also accepts null, clearing the box without adding rows.
            showGyms(GymSessionHelper.getGyms(this));
            // The return skips the request below, so each onCreate issues exactly one of the two
            // requests.
            ApiClient.request(this, "GET", "/api/cuenta/me", null, null, new ApiResponseHandler(this, 0));
            return;
        }
        ApiClient.request(this, "GET", "/api/socio/me", null, null, new ApiResponseHandler(this, 1));
    }

    public final void showConnectionError() {
        LinearLayout box = findViewById(R.id.box);
        box.removeAllViews();
        // The view is inflated against the box for its layout params but not attached, because it
        // is added only after its icon, text and retry button are set.
        View view = LayoutInflater.from(this).inflate(R.layout.view_empty, box, false);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_alert);
        ((TextView) view.findViewById(R.id.tv_txt)).setText(R.string.err_conexion);
        View retry = view.findViewById(R.id.btn_retry);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new ActionClickListener(this, 2, box));
        box.addView(view);
    }

    public final void showGyms(JSONArray gyms) {
        LinearLayout box = findViewById(R.id.box);
        box.removeAllViews();
        // A null list leaves the box empty and skips the layout animation at the end.
        if (gyms == null) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < gyms.length(); i++) {
            JSONObject gym = gyms.optJSONObject(i);
            // Entries that are not JSON objects are skipped without a row.
            if (gym == null) continue;

            View view = inflater.inflate(R.layout.item_gym, box, false);

            // This uuid is the value handed to the row's click listener once the row is built.
            final String organizacionUuid = AppUtils.optStr(gym, "organizacion_uuid");
            ((TextView) view.findViewById(R.id.tv_nombre)).setText(AppUtils.optStr(gym, "gimnasio"));
            String sede = AppUtils.optStr(gym, "sede");
            ((TextView) view.findViewById(R.id.tv_meta))
                    .setText(sede.isEmpty() ? getString(R.string.mi_gimnasio) : sede);

            //badge de la membresía.
            TextView badge = view.findViewById(R.id.tv_badge);
            String agrupado  = AppUtils.optStr(gym, "membresia_estado");
            String label     = AppUtils.optStr(gym, "membresia_label");
            // A missing socio_activo counts as active, so the flag alone never forces the bad
            // badge.
            boolean socioActivo  = gym.optBoolean("socio_activo", true);
            // Without a label, the badge's visibility and colors stay as inflated.
            if (!label.isEmpty()) {
                badge.setVisibility(View.VISIBLE);
                badge.setText(label);
                int color, bg;
                // Order matters because the first match wins. Take socio_activo false with
                // "por_vencer": it gets the bad style. A state of "vencida" is bad, "por_vencer"
                // alone is warn, and anything else, including empty, is ok.
                if (!socioActivo || agrupado.contains("vencid") || agrupado.contains("suspend")) {
                    color = ContextCompat.getColor(this, R.color.estado_vencido_txt);
                    bg = R.drawable.bg_badge_bad;
                } else if (agrupado.contains("por_vencer")) {
                    color = ContextCompat.getColor(this, R.color.estado_por_vencer_txt);
                    bg = R.drawable.bg_badge_warn;
                } else {
                    color = ContextCompat.getColor(this, R.color.estado_al_dia_txt);
                    bg = R.drawable.bg_badge_ok;
                }
                badge.setTextColor(color);
                badge.setBackgroundResource(bg);
            }
            view.setOnClickListener(new ActionClickListener(this, 1, organizacionUuid));
            box.addView(view);
        }
        // Runs after every row has been added, so the animation covers the whole list.
        box.scheduleLayoutAnimation();
    }
}
