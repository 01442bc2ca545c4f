/*
 * Shows the routine held in the "rutina" object of a JSON response. The data comes from
 * MainActivity's cached rutinaData, or else from a GET of /api/socio/rutina through ApiClient with
 * a FragmentRequestCallback. bindRutina groups the routine items by day label and builds a row of
 * day chips. It picks the chip whose numeric day matches today and passes that filter to bindDays.
 * bindDays rebuilds the R.id.box container on each call, including each time a chip is tapped.
 * Each exercise with a positive id gets a checkbox handled by ExerciseCheckListener. With no
 * routine, only the create-routine card is shown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListContentFragment extends BaseFragment {

    /**
     * Null until onViewCreated runs.
     */
    public RutinaViewModel viewModel;

    /** Opens CrearRutinaActivity; a saved routine reloads the panel (ResultCallbackRouter case 4). */
    public final ActivityResultLauncher launcher = (ActivityResultLauncher) registerForResult(
            new ResultCallbackRouter(4, this), new ActivityResultContracts.StartActivityForResult());

    public ListContentFragment() {
        super(R.layout.fragment_rutina);
    }

    /**
     * Replaces the row's children with one inflated chip per entry. An empty list hides the scroll
     * container and leaves the row empty. It is static, so both the description card and each
     * exercise card use it.
     */
    public static void fillMetaChips(LinearLayout row, View scroll, ArrayList<String> entries) {
        row.removeAllViews();
        if (entries.isEmpty()) {
            scroll.setVisibility(View.GONE);
            return;
        }
        scroll.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(row.getContext());
        for (String entry : entries) {
            TextView chip = (TextView) inflater.inflate(R.layout.item_chip_meta, row, false);
            chip.setText(entry);
            row.addView(chip);
        }
    }

    @Override
    public final void onViewCreated(View view) {

        // The ViewModel store exists only once the fragment is attached, so the model is taken here.
        viewModel = new ViewModelProvider(this).get(RutinaViewModel.class);

        ReducedMotionChecker.apply(view.findViewById(R.id.box));

        view.findViewById(R.id.btn_crear_rutina)
                .setOnClickListener(new ClickDispatcher(4, this));

        loadRutina(view);
    }

    /**
     * Assumes the host is MainActivity. When rutinaData is cached it is bound directly and no
     * request is made.
     */
    public final void loadRutina(View view) {

        MainActivity activity = (MainActivity) getActivity();

        if (activity.rutinaData != null) {
            bindRutina(view, activity.rutinaData);
            return;
        }

        ApiClient.request(
                getContext(),
                "GET",
                "/api/socio/rutina",
                null,
                null,
                new FragmentRequestCallback(this, activity, view, 10)
        );
    }

    /**
     * Matches by reference. Only the selected view gets the on background and primary text colour;
     * every other child gets the off background and secondary colour. Every child of chips must be
     * a TextView for the cast.
     */
    public final void highlightSelectedChip(LinearLayout chips, TextView selected) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            boolean sel = chip == selected;

            chip.setBackgroundResource(
                    sel ? R.drawable.bg_chip_dia_on : R.drawable.bg_chip_dia_off
            );

            chip.setTextColor(
                    ContextCompat.getColor(getContext(),
                            sel ? R.color.btn_primario_texto : R.color.texto_secundario)
            );
        }
    }

    public final void bindRutina(View view, JSONObject data) {

        // The skeleton placeholder is hidden whether or not a routine is present.
        view.findViewById(R.id.tv_skeleton).setVisibility(View.GONE);

        JSONObject rutina = data.optJSONObject("rutina");

        // optJSONObject gives null when "rutina" is missing or not an object. Either way the chips
        // and exercise list are cleared and only the create card shows.
        if (rutina == null) {
            view.findViewById(R.id.chips_scroll).setVisibility(View.GONE);
            ((LinearLayout) view.findViewById(R.id.box)).removeAllViews();
            view.findViewById(R.id.card_crear_rutina).setVisibility(View.VISIBLE);
            return;
        }

        view.findViewById(R.id.card_crear_rutina).setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Days stay in the order of the first item seen for each label, which fixes both the chip
        // order and the card order.
        LinkedHashMap<String, List<JSONObject>> byDay = new LinkedHashMap<>();
        // Holds the numeric "dia" of the first item with that label that has a non-null one; later
        // items with the same label do not change it.
        Map<String, Integer> dayIndex = new LinkedHashMap<>();
        JSONArray items = rutina.optJSONArray("items");

        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) continue;
                String dia = AppUtils.getJsonString(item, "dia_label");
                // Items without a day label all fall under the generic title string, so they form
                // a single group.
                if (dia.isEmpty()) dia = getString(R.string.rutina_titulo);
                byDay.computeIfAbsent(dia, k -> new ArrayList<>()).add(item);
                if (!dayIndex.containsKey(dia)
                        && !item.isNull("dia")) {
                    // A non-numeric "dia" becomes -1, which never matches today.
                    dayIndex.put(dia, item.optInt("dia", -1));
                }
            }
        }

        // Calendar weekdays run from 1 (Sunday) to 7 (Saturday), so today is 0 for Sunday through
        // 6 for Saturday. For example, a Wednesday gives 3 and matches a "dia" of 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

        String initialDay = null;

        // Takes the first label, in map order, whose day equals today. It stays null when none
        // does, and null means every day is shown.
        for (String diaKey : byDay.keySet()) {
            Integer idx = dayIndex.get(diaKey);
            if (idx != null && idx == today) {
                initialDay = diaKey;
                break;
            }
        }

        View chipsScroll = view.findViewById(R.id.chips_scroll);
        LinearLayout chips = view.findViewById(R.id.chips);
        chips.removeAllViews();

        // Zero or one group leaves nothing to filter, so the chip row is hidden.
        if (byDay.size() < 2) {
            chipsScroll.setVisibility(View.GONE);
        } else {
            chipsScroll.setVisibility(View.VISIBLE);
            TextView initialActive = null;
            // the leading null entry is the chip that shows every day
            List<String> chipOrder = new ArrayList<>();
            chipOrder.add(null);
            chipOrder.addAll(byDay.keySet());

            for (String dia : chipOrder) {
                TextView chip = (TextView) inflater.inflate(
                        R.layout.item_chip_dia, chips, false);
                chip.setText(dia == null
                        ? getString(R.string.todos)
                        : dia);
                // Each listener captures its own dia. The all-days chip captures null, so bindDays
                // then shows every day.
                chip.setOnClickListener(v -> {
                    highlightSelectedChip(chips, (TextView) v);
                    bindDays(view, inflater, rutina, byDay, dia);
                });
                chips.addView(chip);
                if (dia != null && dia.equals(initialDay)) {
                    initialActive = chip;
                }
            }

            // With no chip for today, the leading all-days chip is highlighted, which matches an
            // initialDay of null.
            if (initialActive == null) {
                initialActive = (TextView) chips.getChildAt(0);
            }
            highlightSelectedChip(chips, initialActive);
        }

        // Runs in both branches, so a single group is still shown without any chips.
        bindDays(view, inflater, rutina, byDay, initialDay);
    }

    /**
     * Rebuilds box from scratch. It adds a description card, then for each day that passes
     * dayFilter a header with a progress bar and one card per item. A null dayFilter lets every
     * day through.
     */
    public final void bindDays(View view, LayoutInflater inflater,
            JSONObject rutina,
            LinkedHashMap<String, List<JSONObject>> byDay,
            String dayFilter) {

        LinearLayout box = view.findViewById(R.id.box);
        box.removeAllViews();

        // The exercise layout is reused for the routine description, with its sets line hidden.
        View descCard = inflater.inflate(R.layout.item_ejercicio, box, false);
        ((TextView) descCard.findViewById(R.id.tv_nombre))
                .setText(AppUtils.getJsonString(rutina, "nombre"));
        descCard.findViewById(R.id.tv_sets).setVisibility(View.GONE);

        String objetivo = AppUtils.getJsonString(rutina, "objetivo");
        ArrayList<String> descMeta = new ArrayList<>();
        if (!objetivo.isEmpty()) {
            descMeta.add(getString(R.string.objetivo_chip, objetivo));
        }
        fillMetaChips(descCard.findViewById(R.id.meta_chips),
                descCard.findViewById(R.id.meta_scroll), descMeta);
        box.addView(descCard);

        for (Map.Entry<String, List<JSONObject>> entry : byDay.entrySet()) {

            if (dayFilter != null
                    && !entry.getKey().equals(dayFilter)) {
                continue;
            }

            // Counts the day's items flagged completado_hoy, for both the header text and the
            // progress bar.
            int doneCount = 0;
            for (JSONObject item : entry.getValue()) {
                if (item.optBoolean("completado_hoy", false)) {
                    doneCount++;
                }
            }
            final String diaDoneText = getString(
                    R.string.completados_n, doneCount, entry.getValue().size());

            View diaHeader = inflater.inflate(R.layout.item_dia_rutina, box, false);
            TextView tvDia = diaHeader.findViewById(R.id.tv_dia_label);
            LinearProgressIndicator pbDia = diaHeader.findViewById(R.id.progress_dia);

            // Locale.ROOT keeps the uppercasing independent of the device language. The content
            // description uses the label unchanged and without the leading slashes.
            tvDia.setText("// " + entry.getKey().toUpperCase(Locale.ROOT)
                    + " · " + diaDoneText);
            tvDia.setContentDescription(entry.getKey() + " · " + diaDoneText);
            // Max is at least 1. Example: 2 of 5 done gives progress 2 with max 5.
            pbDia.setMax(Math.max(entry.getValue().size(), 1));
            pbDia.setProgressCompat(doneCount, false);

            box.addView(diaHeader);

            for (JSONObject item : entry.getValue()) {

                final List<JSONObject> diaItems = entry.getValue();

                View viewItem = inflater.inflate(R.layout.item_ejercicio, box, false);

                TextView tvNombre = viewItem.findViewById(R.id.tv_nombre);

                String ej = AppUtils.getJsonString(item, "ejercicio");

                // Missing values show "?"; for example, series 3 with no reps reads "3 × ?".
                if (ej.isEmpty()) {
                    ej = "?";
                }
                tvNombre.setText(ej);

                TextView tvSets = viewItem.findViewById(R.id.tv_sets);

                String series = AppUtils.getJsonString(item, "series");
                if (series.isEmpty()) {
                    series = "?";
                }

                String reps = AppUtils.getJsonString(item, "repeticiones");
                if (reps.isEmpty()) {
                    reps = "?";
                }

                tvSets.setText(series + " × " + reps);

                String foto = AppUtils.getJsonString(item, "foto_url");

                ImageView ivFoto = viewItem.findViewById(R.id.iv_ejercicio_foto);

                // Without a photo URL, the image view keeps its inflated state.
                if (!foto.isEmpty()) {
                    AppUtils.loadImage(ivFoto, foto, new ImageViewCallback(ivFoto, 5));
                }

                ArrayList<String> meta = new ArrayList<>();
                String grupo = AppUtils.getJsonString(item, "grupo_muscular");
                if (!grupo.isEmpty()) {
                    meta.add(grupo);
                }
                // isNull is true for a missing or null key, so both count as 0 and add no chip.
                // Example: 60 adds "descanso 60s".
                int descanso = item.isNull("descanso_seg")
                        ? 0 : item.optInt("descanso_seg", 0);
                if (descanso > 0) {
                    meta.add("descanso " + descanso + "s");
                }
                String peso = AppUtils.getJsonString(item, "peso_nota");
                if (!peso.isEmpty()) {
                    meta.add("peso: " + peso);
                }
                fillMetaChips(viewItem.findViewById(R.id.meta_chips),
                        viewItem.findViewById(R.id.meta_scroll), meta);

                boolean done =
                        item.optBoolean("completado_hoy", false);

                viewItem.setBackgroundResource(
                        done
                                ? R.drawable.bg_card_done
                                : R.drawable.bg_card
                );

                // The id comes from "id", else from "item_id", else is 0. A non-numeric value also
                // gives 0, so such items get no checkbox.
                final int itemId = !item.isNull("id")
                        ? item.optInt("id", 0)
                        : !item.isNull("item_id")
                        ? item.optInt("item_id", 0)
                        : 0;

                CheckBox cb = viewItem.findViewById(R.id.cb_done);

                if (itemId > 0) {
                    cb.setVisibility(View.VISIBLE);
                    // The checked state is set before the listener is attached, so setting it
                    // fires no callback.
                    cb.setChecked(done);

                    // The one-element array lets the listener receive a reference to itself
                    // through boxRef.
                    final CompoundButton.OnCheckedChangeListener[] boxRef = new CompoundButton.OnCheckedChangeListener[1];
                    boxRef[0] = new ExerciseCheckListener(this, viewItem, cb, item, itemId, diaHeader,
                            diaItems, boxRef);
                    cb.setOnCheckedChangeListener(boxRef[0]);
                }

                box.addView(viewItem);
            }
        }

        // Replays the container's layout animation after the rebuild.
        box.scheduleLayoutAnimation();
    }
}
