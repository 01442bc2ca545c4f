package unnamed;

import org.json.JSONObject;

/** Takes the member's gender for the Progreso phrases and renders again if records are loaded. */
public final class MemberReadyCallback implements JsonListener {

    public final ContentFragment fragment;

    public MemberReadyCallback(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(JSONObject socio) {
        // A failed member load leaves the gender unchanged.
        if (socio == null) return;
        // Stored even when the view is gone, so a later render uses it.
        fragment.gender = AppUtils.optStr(socio.optJSONObject("socio"), "genero");
        // Before the records arrive there is nothing to render; bindProgress will use the gender.
        if (fragment.isAdded() && fragment.rootView != null && fragment.progressArray != null) {
            fragment.renderContent(fragment.rootView);
        }
    }
}
