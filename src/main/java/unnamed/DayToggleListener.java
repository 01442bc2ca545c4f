package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivia.arcg.CrearRutinaActivity;
import com.cyvivia.arcg.R;

import java.util.List;

/**
 * A day chip of an exercise block: one day per block. The tapped chip is selected, the others are
 * not, and its display position (0 = Monday) is stored in the row's tag.
 */
public final class DayToggleListener implements View.OnClickListener {

    public final CrearRutinaActivity activity;
    public final LinearLayout row;
    public final int position;
    public final List<TextView> tiles;
    public final TextView tile;

    public DayToggleListener(CrearRutinaActivity activity, LinearLayout row, int position, List<TextView> tiles,
            TextView tile) {
        this.activity = activity;
        this.row = row;
        this.position = position;
        this.tiles = tiles;
        this.tile = tile;
    }

    @Override
    public void onClick(View v) {
        // Every tile is restyled on each tap, so exactly one looks selected; tapping it again
        // keeps it.
        for (TextView t : tiles) {
            boolean sel = t == tile;
            t.setBackgroundResource(sel ? R.drawable.bg_chip_dia_on : R.drawable.bg_racha_dot_off);
            t.setTextColor(ContextCompat.getColor(activity, sel ? R.color.btn_primario_texto : R.color.texto_secundario));
        }
        // The choice lives on the row as a boxed Integer; the tiles hold no state.
        row.setTag(position);
    }
}
