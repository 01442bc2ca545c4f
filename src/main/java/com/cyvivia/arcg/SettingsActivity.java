/*
 * Settings screen that hooks five buttons to SettingsClickListener instances, each told apart by
 * an index from 0 to 4, and fills in the version label. showPasswordDialog builds a password
 * prompt for deleting the account. It places the input field in a padded container and hands the
 * dialog and the field to PasswordDialogShowListener, which is attached before the dialog is
 * shown. A non-null error argument is displayed on the field's error state as the dialog opens.
 */
package com.cyvivia.arcg;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import unnamed.BaseActivity;
import unnamed.PasswordDialogShowListener;
import unnamed.SettingsClickListener;

public class SettingsActivity extends BaseActivity {

    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_settings);

        // The second constructor argument is the only thing that tells the shared listener class
        // which button was pressed, so each index must stay matched to its button.
        findViewById(R.id.btn_back).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.btn_cambiar_gym).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.btn_privacidad).setOnClickListener(new SettingsClickListener(this, 2));
        findViewById(R.id.btn_logout).setOnClickListener(new SettingsClickListener(this, 3));
        findViewById(R.id.btn_eliminar).setOnClickListener(new SettingsClickListener(this, 4));
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_app, "1.0.0"));
    }

    /** Dialogo para confirmar la eliminación pidiendo la contraseña de la cuenta. */
    public final void showPasswordDialog(String error) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.contrasena_hint);

        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 24 dp to pixels. At a density of 2.0 this gives 48 px on both the left and the
        // right side of the field.
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        input.setLayoutParams(lp);
        container.addView(input);
        if (error != null) input.setError(error);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.contrasena_confirm);
        builder.setView(container);
        // Both buttons are given a null listener. The only hook on this dialog is the show
        // listener set below, which receives the dialog and the input field.
        builder.setNegativeButton(R.string.cancelar, null);
        builder.setPositiveButton(R.string.eliminar_confirmar, null);
        AlertDialog dialog = builder.create();
        // The show listener must be registered before show(), or it would not run for this display
        // of the dialog.
        dialog.setOnShowListener(new PasswordDialogShowListener(this, dialog, input));
        dialog.show();
    }
}
