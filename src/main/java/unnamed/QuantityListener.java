package unnamed;

import android.view.View;
import android.widget.TextView;

import com.cyvivia.arcg.ProductoActivity;

/** The detail's quantity buttons: kind 0 takes one (down to 1), kind 1 adds one (up to the stock). */
public final class QuantityListener implements View.OnClickListener {
    public final ProductoActivity activity;
    public final TextView qty;
    public final int kind;

    public QuantityListener(ProductoActivity activity, TextView qty, int kind) {
        this.activity = activity;
        this.qty = qty;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The field must hold an integer; other text makes parseInt throw.
        int n = Integer.parseInt(qty.getText().toString().trim());
        // Never below 1, even with stock 0. E.g. with stock 3, plus on 3 stays 3 and minus on 1
        // stays 1.
        n = kind == 0 ? Math.max(1, n - 1) : Math.max(1, Math.min(activity.stock, n + 1));
        qty.setText(String.valueOf(n));
    }
}
