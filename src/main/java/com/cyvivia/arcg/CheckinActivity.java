/*
 * Handles the check-in screen. scanLauncher registers a barcode scan contract whose result goes to
 * CheckinResultCallback, and showResult paints the outcome box from a color keyword, a status text
 * and a message. The first time the screen is created in a process, it also starts a StartupTask
 * once on the BootstrapSync executor. Button taps go to CheckinClickListener, with one numeric
 * code per button.
 */
package com.cyvivia.arcg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.ScanContract;

import unnamed.BaseActivity;
import unnamed.BootstrapSync;
import unnamed.CheckinClickListener;
import unnamed.CheckinResultCallback;
import unnamed.StartupTask;

public class CheckinActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    /**
     * Built in the field initializer, so the registration exists before onCreate runs;
     * ScanContract comes from the journeyapps barcode scanner library.
     */
    public final ActivityResultLauncher scanLauncher =
        (ActivityResultLauncher) registerForResult(new CheckinResultCallback(this), new ScanContract());

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_checkin);

        findViewById(R.id.btn_back).setOnClickListener(new CheckinClickListener(this, DEFAULT_CODE));
        findViewById(R.id.btn_scan).setOnClickListener(new CheckinClickListener(this, 1));
        findViewById(R.id.btn_escanear_de_nuevo).setOnClickListener(
            new CheckinClickListener(this, 2));

        // Pre-carga en background, una sola vez por proceso.
        if (!BootstrapSync.started) {
            BootstrapSync.started = true;
            // The task gets the application context rather than the activity, so it does not hold
            // on to this screen.
            final android.content.Context appCtx = getApplicationContext();
            BootstrapSync.executor.execute(new StartupTask(appCtx, 3));
        }
    }

    /** Pinta el resultado con el patrón bg_estado_* / bg_circle_* / bg_badge_*. */
    public final void showResult(String color, String status, String mensaje) {
        // "green", "yellow" o cualquier otro valor → bloqueo.
        View box = findViewById(R.id.box_resultado);
        // Showing the box and the rescan button while hiding the progress indicator switches the
        // screen from processing to result.
        box.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_escanear_de_nuevo).setVisibility(View.VISIBLE);
        findViewById(R.id.progress_procesando).setVisibility(View.GONE);
        ImageView iv = findViewById(R.id.iv_icono);
        iv.setVisibility(View.VISIBLE);
        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvMensaje = findViewById(R.id.tv_mensaje);
        int estadoTxt, statusBg, circleBg, iconRes, badgeBg;
        if ("green".equals(color)) {
            estadoTxt = ContextCompat.getColor(this, R.color.estado_al_dia_txt);
            statusBg = R.drawable.bg_estado_activo;
            circleBg = R.drawable.bg_circle_ok;
            iconRes = R.drawable.ic_check_circle;
            badgeBg = R.drawable.bg_badge_ok;
        } else if ("yellow".equals(color)) {
            estadoTxt = ContextCompat.getColor(this, R.color.estado_por_vencer_txt);
            statusBg = R.drawable.bg_estado_por_vencer;
            circleBg = R.drawable.bg_circle_warn;
            iconRes = R.drawable.ic_alert;
            badgeBg = R.drawable.bg_badge_warn;
        } else {
            // Cualquier otro color → bloqueo.
            estadoTxt = ContextCompat.getColor(this, R.color.estado_vencido_txt);
            statusBg = R.drawable.bg_estado_vencido;
            circleBg = R.drawable.bg_circle_bad;
            iconRes = R.drawable.ic_block;
            badgeBg = R.drawable.bg_badge_bad;
        }
        box.setBackgroundResource(statusBg);
        findViewById(R.id.box_icono).setBackgroundResource(circleBg);
        iv.setImageResource(iconRes);
        iv.setColorFilter(estadoTxt);
        tvStatus.setText(status);
        tvStatus.setBackgroundResource(badgeBg);
        tvStatus.setTextColor(estadoTxt);
        // A null message and an empty one both end up as an empty text.
        tvMensaje.setText(mensaje == null || mensaje.isEmpty() ? "" : mensaje);
    }

}
