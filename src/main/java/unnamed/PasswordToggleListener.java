/*
 * Flips one password field between masked and plain text on each tap of its eye button, then moves
 * the cursor and updates the eye's content description to match the new state.
 */
package unnamed;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.cyvivia.arcg.R;

/**
 * Eye button of one password field (mode 5): shows or hides only that field's text; the content
 * description names the next action.
 */
public final class PasswordToggleListener implements View.OnClickListener {
    public final Activity activity;
    public final EditText field;
    public final View eye;
    public final int mode;

    public PasswordToggleListener(Activity activity, EditText field, View eye, int mode) {
        this.activity = activity;
        this.field = field;
        this.eye = eye;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        String description;
        // The current transformation sets the direction: a PasswordTransformationMethod means the
        // text is masked, so it is revealed. Any other method, including none, masks it.
        if (field.getTransformationMethod() instanceof PasswordTransformationMethod) {
            field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            description = activity.getString(R.string.ocultar_contrasena);
        } else {
            field.setTransformationMethod(PasswordTransformationMethod.getInstance());
            description = activity.getString(R.string.mostrar_contrasena);
        }
        // Puts the cursor after the last character, so typing carries on at the end after the
        // switch.
        field.setSelection(field.getText().length());
        eye.setContentDescription(description);
    }
}
