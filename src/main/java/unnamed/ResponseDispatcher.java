/*
 * Takes the server's answer to one store item's interest request and updates that item's button.
 * Success changes only its label. Failure restores the label, re-enables the button and shows a
 * toast with the error.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyvivia.arcg.R;

import org.json.JSONObject;

/** The answer to "me interesa", shown on its button; a failure lets the member try again. */
public final class ResponseDispatcher implements ResponseCallback {
    public final StoreFragment fragment;
    public final Button button;
    public final View item;
    public final int kind;

    public ResponseDispatcher(StoreFragment fragment, Button button, View item, int kind) {
        this.fragment = fragment;
        this.button = button;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject json) {
        button.setText(R.string.interes_enviado);
    }

    @Override
    public void onError(int status, JSONObject body) {
        // Success leaves the button's enabled state unchanged. Only a failure turns it back on.
        button.setEnabled(true);
        button.setText(R.string.me_interesa);
        // An empty or missing message becomes the generic connection error.
        String msg = AppUtils.optString(body, "message");
        Toast.makeText(button.getContext(), msg.isEmpty() ? button.getContext().getString(R.string.err_conexion) : msg,
                Toast.LENGTH_SHORT).show();
    }
}
