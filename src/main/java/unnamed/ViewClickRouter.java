package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivia.arcg.R;

import java.util.ArrayList;

/**
 * Month selector of Progreso (kind 1): a list with "todos los meses" and each month ("yyyy-MM");
 * the choice becomes selectedMonth and the filtered part is rendered again.
 */
public final class ViewClickRouter implements View.OnClickListener, DialogInterface.OnClickListener {

    public final ContentFragment fragment;
    public final View view;
    public final ArrayList<String> months;
    public final int kind;

    public ViewClickRouter(ContentFragment fragment, View view, ArrayList<String> months, int kind) {
        this.fragment = fragment;
        this.view = view;
        this.months = months;
        this.kind = kind;
    }

    @Override
    public void onClick(View clicked) {
        // There is one label more than months, for the "all" entry: two months give three labels.
        String[] labels = new String[months.size() + 1];
        labels[0] = fragment.getString(R.string.progreso_mes_todos);
        for (int i = 0; i < months.size(); i++) labels[i + 1] = fragment.formatMonthLabel(months.get(i));
        // Dialog item indexes line up with labels, which onClick(dialog, which) relies on.
        new AlertDialog.Builder(fragment.requireContext()).setItems(labels, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A choice made after the fragment is detached is ignored.
        if (!fragment.isAdded()) return;
        // Item 0 is "todos" (null); item n is the month n - 1.
        fragment.selectedMonth = which == 0 ? null : months.get(which - 1);
        ((TextView) view.findViewById(R.id.tv_selector_mes_txt)).setText(which == 0
                ? fragment.getString(R.string.progreso_mes_todos) : fragment.formatMonthLabel(fragment.selectedMonth));
        fragment.renderContent(view);
    }
}
