package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.ui.GaugeView;

import org.json.JSONObject;

/** Panel Inicio: el carnet del socio (membresía, días restantes y asistencias del mes). */
public class InicioFragment extends BaseFragment {

    /** True once the membership has been bound. */
    public boolean ready = false;

    public InicioFragment() {
        super(R.layout.fragment_inicio);
    }

    @Override
    public final void onViewReady(View v) {
        MainActivity activity = (MainActivity) requireActivity();
        // The attendance card opens the attendance screen (NavigationClickListener kind 6).
        v.findViewById(R.id.card_asistencias).setOnClickListener(new NavigationClickListener(activity, 6));
        // Progreso is outside the bar; this card is its way in (tab 4).
        v.findViewById(R.id.card_progreso).setOnClickListener(new NavItemClickListener(activity, 4));
        // Binding waits for the member data, handed on through JsonCallbackRouter.
        activity.whenMemberReady(new JsonCallbackRouter(this, v, 0));
    }

    public final boolean isReady() {
        // A detached fragment never counts as ready, even after binding.
        return ready && isAdded();
    }

    /** Pinta la membresía de /api/socio/me; sin membresía el anillo queda vacío. */
    public final void bindMembership(View v, JSONObject socio) {
        v.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);
        v.findViewById(R.id.card_membresia).setVisibility(View.VISIBLE);
        // m is null when the member has no membership. The ring math below checks for that.
        JSONObject m = socio.optJSONObject("membresia");

        String plan = AppUtils.optStr(m, "plan");
        ((TextView) v.findViewById(R.id.tv_nombre)).setText(plan.isEmpty() ? getString(R.string.inicio_sin_plan) : plan);
        bindEstado(v.findViewById(R.id.tv_status), AppUtils.optStr(m, "estado"), AppUtils.optStr(m, "estado_label"));
        String vence = AppUtils.formatDate(AppUtils.optStr(m, "fecha_vencimiento"));
        ((TextView) v.findViewById(R.id.tv_fecha)).setText(vence.isEmpty() ? "" : getFormattedString(R.string.inicio_vence, vence));
        ((TextView) v.findViewById(R.id.tv_sub)).setText(AppUtils.optStr(socio, "sede"));

        // Days left over the plan's length fill the ring; an expired plan shows 0 and an empty ring.
        int dias = m == null ? 0 : Math.max(0, m.optInt("dias_restantes", 0));
        int total = m == null ? 0 : m.optInt("dias_totales", 0);
        // Clamped to 0..1. E.g. 12 of 30 days gives 0.4; a missing or zero total gives 0.
        float fraction = total > 0 ? Math.min(1f, dias / (float) total) : 0f;
        ((TextView) v.findViewById(R.id.tv_val)).setText(String.valueOf(dias));
        GaugeView gauge = v.findViewById(R.id.gauge);
        // A running fill is cancelled first, so two animators never drive the gauge at once.
        if (gauge.animator != null) gauge.animator.cancel();
        // With animations off, the ring is set directly instead of filling over 700 ms.
        if (ReducedMotionChecker.animationsEnabled(requireContext())) {
            gauge.animator = ValueAnimator.ofFloat(0f, fraction);
            gauge.animator.setDuration(700);
            gauge.animator.addUpdateListener(new AnimationUpdateListener(gauge, 1));
            gauge.animator.start();
        } else {
            gauge.progress = fraction;
            gauge.invalidate();
        }

        ((TextView) v.findViewById(R.id.tv_asistencias_mes)).setText(String.valueOf(socio.optInt("asistencias_mes", 0)));
        // Set last, so isReady stays false until everything above has bound.
        ready = true;
    }

    /** Badge de estado con los colores bg_estado_*: al día, por vencer / en gracia, vencido; otro neutro. */
    public static void bindEstado(TextView badge, String estado, String label) {
        // With no label the badge is hidden, though its colours are still set.
        badge.setVisibility(label.isEmpty() ? View.GONE : View.VISIBLE);
        badge.setText(label);
        // Unknown or empty states keep the neutral look.
        int bg = R.drawable.bg_estado_neutral;
        int color = R.color.texto_secundario;
        if ("al_dia".equals(estado)) {
            bg = R.drawable.bg_estado_activo;
            color = R.color.estado_al_dia_txt;
        } else if ("por_vencer".equals(estado) || "en_gracia".equals(estado)) {
            bg = R.drawable.bg_estado_por_vencer;
            color = R.color.estado_por_vencer_txt;
        } else if ("vencido".equals(estado)) {
            bg = R.drawable.bg_estado_vencido;
            color = R.color.estado_vencido_txt;
        }
        badge.setBackgroundResource(bg);
        badge.setTextColor(ContextCompat.getColor(badge.getContext(), color));
    }
}
