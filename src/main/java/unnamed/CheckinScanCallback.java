/*
 * Turns a barcode scan result into a check-in request, then shows the request's outcome on the
 * check-in screen. onResponse puts the screen into a processing state and submits the code,
 * handing a new instance of this class to the service as the status listener. The service's later
 * answer arrives through onStatus.
 */
package unnamed;

import android.view.View;

import com.cyvivia.arcg.CheckinActivity;
import com.cyvivia.arcg.R;
import com.journeyapps.barcodescanner.ScanIntentResult;

public final class CheckinScanCallback implements ResponseCallback, CheckinStatusListener {

    public final CheckinActivity activity;

    public CheckinScanCallback(CheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        // The cast relies on the caller always passing a ScanIntentResult; null contents take the
        // failure branch below.
        ScanIntentResult result = (ScanIntentResult) o;
        if (result.getContents() != null) {
            // Locale.ROOT keeps the upper-casing independent of the device language, so an i never
            // turns into a dotted capital under a Turkish locale.
            String qrCode = AppUtils.getLastPathSegment(result.getContents()).toUpperCase(java.util.Locale.ROOT);
            CheckinActivity act = activity;
            act.findViewById(R.id.box_inicial).setVisibility(View.GONE);
            View boxResultado = act.findViewById(R.id.box_resultado);
            boxResultado.setVisibility(View.VISIBLE);
            boxResultado.setBackgroundResource(R.drawable.bg_estado_neutral);
            act.findViewById(R.id.box_icono).setBackgroundResource(R.drawable.bg_circle_neutral);
            act.findViewById(R.id.iv_icono).setVisibility(View.GONE);
            act.findViewById(R.id.progress_procesando).setVisibility(View.VISIBLE);
            ((android.widget.TextView) act.findViewById(R.id.tv_status)).setText(R.string.checkin_procesando);
            ((android.widget.TextView) act.findViewById(R.id.tv_mensaje)).setText("");
            act.findViewById(R.id.btn_escanear_de_nuevo).setVisibility(View.GONE);
            CheckinScanCallback listener = new CheckinScanCallback(act);
            String uuid = java.util.UUID.randomUUID().toString();
            // XXX writes the zone offset with a colon, such as +02:00, or Z when the device runs
            // on UTC.
            String timestamp = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.US)
                    .format(new java.util.Date());
            // No active organisation stored means null is submitted as the id.
            String idOrg = GymSessionHelper.getPrefs(act).getString("org_activa", null);
            CheckinService.submitCheckin(act, uuid, qrCode, timestamp, idOrg, listener);
        } else {
            CheckinActivity act = activity;
            act.findViewById(R.id.box_inicial).setVisibility(View.GONE);
            act.showResult("yellow", act.getString(R.string.checkin_scan_fallido_titulo),
                    act.getString(R.string.checkin_scan_fallido_msg));
        }
    }

    @Override
    public void onStatus(String estado, String tipoVencimiento, String mensaje, boolean offline) {
        // The answer can arrive after the screen is gone; views of a finishing or destroyed
        // activity are not touched.
        if (activity.isFinishing() || activity.isDestroyed()) return;

        if (offline) {
            String msg = (mensaje == null || mensaje.isEmpty())
                    ? activity.getString(R.string.checkin_offline_msg) : mensaje;
            activity.showResult("yellow", activity.getString(R.string.checkin_offline_titulo), msg);
            return;
        }

        // Both vencido and en_gracia show the expired label, an unknown type shows its raw text,
        // and a null type gives an empty title; estado is passed through as the result colour.
        String label = tipoVencimiento == null ? "" : switch (tipoVencimiento) {
            case "al_dia" -> activity.getString(R.string.lbl_activa);
            case "por_vencer" -> activity.getString(R.string.lbl_por_vencer);
            case "vencido", "en_gracia" -> activity.getString(R.string.lbl_vencida);
            default -> tipoVencimiento;
        };
        activity.showResult(estado, label, mensaje);
    }
}
