/*
 * Forwards a tap on a plan or combo card to StoreFragment.sendInterest, passing the card, its
 * button and the item name. The call is the same whatever kind holds.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

/** "Me interesa" on a plan (kind 0) or a combo (kind 1). */
public final class InterestClickListener implements View.OnClickListener {
    public final StoreFragment fragment;
    public final View card;
    public final Button button;
    public final String name;
    public final int kind;

    public InterestClickListener(StoreFragment fragment, View card, Button button, String name, int kind) {
        this.fragment = fragment;
        this.card = card;
        this.button = button;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.sendInterest(card, button, name);
    }
}
