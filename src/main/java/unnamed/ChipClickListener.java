package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A store chip: its tag becomes the filter, then the chips and the list are redrawn. */
public final class ChipClickListener implements View.OnClickListener {
    public final StoreFragment fragment;
    public final TextView chip;
    public final LinearLayout chips;
    public final View view;

    public ChipClickListener(StoreFragment fragment, TextView chip, LinearLayout chips, View view) {
        this.fragment = fragment;
        this.chip = chip;
        this.chips = chips;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // String.valueOf turns a missing tag into "null", so the filter is never null. It is set
        // before both redraws read it.
        fragment.selectedFilter = String.valueOf(chip.getTag());
        fragment.updateChips(chips);
        fragment.render(view);
    }
}
