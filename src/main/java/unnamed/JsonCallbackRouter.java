package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * JsonCallbackRouter: enrutador genérico de callbacks.
 *
 * <p>Entrega la respuesta JSON al fragment indicado si sigue añadido;
 * {@code kind} decide cuál.
 */
public final class JsonCallbackRouter implements JsonListener {

    public final int kind;
    public final BaseFragment target;
    public final View view;

    public JsonCallbackRouter(BaseFragment fragment, View view, int kind) {
        super();
        this.kind = kind;
        this.target = fragment;
        this.view = view;
    }

    /**
     * El switch solo decide qué fragment recibe la respuesta.
     */
    @Override
    public void onLoaded(JSONObject response) {
        // Kind 0 goes to InicioFragment; any other value is treated as DataFragment, so a wrong
        // cast fails here.
        switch (kind) {
          case 0:
            InicioFragment inicio = (InicioFragment) target;
            // Responses that arrive after the fragment has been removed are dropped.
            if (inicio.isAdded()) {
                inicio.bindMembership(view, response);
            }
            break;
          default:
            DataFragment data = (DataFragment) target;
            if (data.isAdded()) {
                data.bindData(view, response);
            }
            break;
        }
    }
}
