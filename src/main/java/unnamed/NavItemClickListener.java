package unnamed;

import android.view.View;

import com.cyvivia.arcg.MainActivity;

/** Bottom bar button (and the Inicio shortcuts): shows the panel of its tab. */
public final class NavItemClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final int tab;

    public NavItemClickListener(MainActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        // Bar and shortcuts go through the same call, so both select a tab alike.
        activity.selectTab(tab);
    }
}
