/*
 * Routes results back into several screens through one object that holds a kind and an untyped
 * target. onActivityResult switches on kind: a Boolean for DiscoverGymActivity, returns from the
 * progress and routine screens, or a barcode scan for SignupActivity. loadAsistencia and
 * onCommitContent ignore kind and cast the target directly. The target's class chosen at
 * construction must therefore fit the entry point that will be called.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.cyvivia.arcg.AsistenciaActivity;
import com.cyvivia.arcg.DiscoverGymActivity;
import com.cyvivia.arcg.MainActivity;
import com.cyvivia.arcg.R;
import com.cyvivia.arcg.SignupActivity;
import com.journeyapps.barcodescanner.ScanIntentResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * ResultCallbackRouter: enrutador genérico de callbacks.
 *
 * <p>Implementa {@link ActivityResultCallback} y {@link ResponseCallback}; el campo
 * {@code kind} decide qué caso se ejecuta.
 */
public final class ResultCallbackRouter implements ActivityResultCallback<Object>, ResponseCallback {

    /**
     * Selects the branch in onActivityResult; values 1, 3 and 4 have their own case and any other
     * value is treated as the scan result for SignupActivity.
     */
    public final int kind;
    /**
     * Its class must fit the path taken: DiscoverGymActivity for kind 1, ContentFragment for 3,
     * ListContentFragment for 4, SignupActivity otherwise, AsistenciaActivity for loadAsistencia
     * and ReceiveContentEditText for onCommitContent. A mismatch fails at the cast.
     */
    public final Object target;

    public ResultCallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * ActivityResultCallback genérico: el switch solo re-despacha según {@code kind}.
     */
    @Override
    public void onActivityResult(Object value) {
        switch (kind) {
          case 1:
            DiscoverGymActivity gymActivity = (DiscoverGymActivity) target;
            if ((Boolean) value) {
                gymActivity.requestLocation();
            } else {
                gymActivity.loadGyms(null, null);
            }
            break;
          case 3:
            ContentFragment contentFragment = (ContentFragment) target;
            // isAdded guards against touching a fragment that was detached while the launched
            // screen was open.
            if (((ActivityResult) value).getResultCode() == Activity.RESULT_OK && contentFragment.isAdded()) {
                ((MainActivity) contentFragment.getHostActivity()).progresoData = null;
                View v = contentFragment.rootView;
                // rootView can be null when the fragment has no view; then only the cached
                // progresoData is cleared.
                if (v != null) {
                    v.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
                    LinearLayout l = v.findViewById(R.id.box);
                    // The box is emptied first, so loadProgress starts from an empty container.
                    l.removeAllViews();
                    contentFragment.loadProgress(v);
                }
            }
            break;
          case 4:
            ListContentFragment listFragment = (ListContentFragment) target;
            if (((ActivityResult) value).getResultCode() == Activity.RESULT_OK && listFragment.isAdded()) {
                ((MainActivity) listFragment.getHostActivity()).rutinaData = null;
                View v = listFragment.rootView;
                if (v != null) {
                    v.findViewById(R.id.tv_skeleton).setVisibility(View.VISIBLE);
                    // Unlike case 3, the container is not emptied here; loadRutina is handed the
                    // root view to refill it.
                    listFragment.loadRutina(v);
                }
            }
            break;
          default:
            SignupActivity signupActivity = (SignupActivity) target;
            ScanIntentResult scan = (ScanIntentResult) value;
            // A null content means the scan gave no code, and the input field is left as it was.
            if (scan.getContents() != null) {
                // Locale.ROOT keeps the upper-casing independent of the device language, so a
                // parsed abc1 becomes ABC1 everywhere.
                signupActivity.codeInput.setText(AppUtils.parseScannedCode(scan.getContents()).toUpperCase(Locale.ROOT));
            }
            break;
        }
    }

    /**
     * ResponseCallback genérico: arma la lista de asistencias y pide el resto al servidor.
     */
    @Override
    public void loadAsistencia(JSONObject response, long time) {
        AsistenciaActivity activity = (AsistenciaActivity) target;
        ArrayList<AsistenciaItem> all = new ArrayList<>();
        // A null response, or one without an items object, leaves all empty, yet the GET below is
        // still sent.
        if (response != null) {
            JSONObject itemsJson = response.optJSONObject("items");
            if (itemsJson != null) {
                Iterator<String> keys = itemsJson.keys();
                while (keys.hasNext()) {
                    JSONObject it = itemsJson.optJSONObject(keys.next());
                    if (it == null) continue;
                    AsistenciaItem ai = new AsistenciaItem();
                    ai.date = AppUtils.readString(it, "ocurrido");
                    ai.pendingSync = it.optBoolean("local", false);
                    // active is false only when color is present and reads as red. A missing or
                    // JSON-null color compares null against red and so gives true.
                    ai.active = !"red".equals(it.isNull("color") ? null : AppUtils.readString(it, "color"));
                    ai.status = it.isNull("status") ? null : AppUtils.readString(it, "status");
                    all.add(ai);
                }
                // JSONObject keys come in no defined order, so the list is sorted with
                // ItemComparator mode 0 before filtering.
                all.sort(new ItemComparator(0));
            }
        }
        ArrayList<AsistenciaItem> visibles = new ArrayList<>();
        // Example: items A local, B with status error and C synced give visibles A and B and
        // locales 1.
        for (AsistenciaItem ai : all) if (ai.pendingSync || "error".equals(ai.status)) visibles.add(ai);
        int locales = 0;
        for (AsistenciaItem ai : all) if (ai.pendingSync) locales++;
        // All three lists and counts go to AsistenciaCallback, which handles the GET reply; this
        // method shows nothing itself.
        ApiClient.request(activity, "GET", "/api/socio/asistencia", null, null, new AsistenciaCallback(activity, visibles, locales, all));
    }

    /**
     * Convierte el contenido insertado desde el teclado en un ClipData y lo entrega a la vista.
     */
    public boolean onCommitContent(ContentInfoHolder info, int flags, Bundle opts) {
        ReceiveContentEditText view = (ReceiveContentEditText) target;
        int sdk = Build.VERSION.SDK_INT;
        // Con el bit 1 se pide permiso de lectura antes de usar el contenido.
        if (sdk >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            // If the permission request throws, the commit is reported as not handled and nothing
            // reaches the view.
            try {
                ((ContentInfoSource) info.impl).requestPermission();
            } catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoSource) info.impl).getInputContentInfo();
            // The caller's Bundle is copied rather than changed, or a new one is made, before the
            // content info is added.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfoSource source = (ContentInfoSource) info.impl;
        ClipData data = new ClipData(source.getDescription(), new ClipData.Item(source.getContentUri()));
        ContentBuilder builder;
        // On API 31 and later ContentInfoHolder builds the payload; below that ContentBuilderImpl
        // has its clip and source fields set directly. Both use source 2.
        if (sdk >= Build.VERSION_CODES.S) {
            builder = new ContentInfoHolder(data, 2);
        } else {
            ContentBuilderImpl builderImpl = new ContentBuilderImpl();
            builder = builderImpl;
            builderImpl.clip = data;
            builderImpl.source = 2;
        }
        builder.setLinkUri(source.getLinkUri());
        builder.setExtras(opts);
        // True only when receiveContent hands back null; any other result counts as not handled.
        return ViewSupport.receiveContent(view, builder.build()) == null;
    }

}
