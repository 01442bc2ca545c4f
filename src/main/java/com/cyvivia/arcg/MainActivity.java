package com.cyvivia.arcg;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ActivityObserver;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BootstrapSync;
import unnamed.ContentFragment;
import unnamed.DataFragment;
import unnamed.IndicatorPositioner;
import unnamed.InicioFragment;
import unnamed.JsonListener;
import unnamed.ListContentFragment;
import unnamed.NavItemClickListener;
import unnamed.NavigationClickListener;
import unnamed.NoopJsonListener;
import unnamed.ReducedMotionChecker;
import unnamed.StartupTask;
import unnamed.StoreFragment;

/**
Dashboard del socio, con una barra inferior para cambiar entre paneles.
**/
public class MainActivity extends BaseActivity {

    //paneles de la barra inferior.
    private static final int TAB_INICIO    = 0;
    /**
     * TAB_PROGRESO is outside the four bar buttons; showing it hides the indicator and no icon is
     * highlighted.
     */
    private static final int TAB_HISTORIAL = 1;
    private static final int TAB_RENOVAR   = 2;
    private static final int TAB_TIENDA    = 3;
    private static final int TAB_PROGRESO  = 4;

    /**
     * Both arrays are indexed by tab number and must stay the same length and order.
     */
    public static final int[] NAV_ITEMS = {R.id.nav_item_0, R.id.nav_item_1, R.id.nav_item_2, R.id.nav_item_3};
    public static final int[] NAV_ICONS = {R.id.nav_ic_0, R.id.nav_ic_1, R.id.nav_ic_2, R.id.nav_ic_3};

    public JSONObject productosData;
    public JSONObject rutinaData;
    public JSONObject progresoData;
    public JSONObject combosData;
    public JSONObject planesData;

    /** Datos del socio. */
    public JSONObject socioData;

    public boolean pendingRefresh = false;
    public long lastBackPressTime = 0L;

    public boolean memberLoaded = false;
    public boolean tabsReady = false;
    public final ArrayList<JsonListener> pendingCallbacks = new ArrayList<>();
    public boolean loadingMember = false;

    /**
     * Starts at -1 so the first selectTab call never matches and always shows a panel.
     */
    public int currentTab = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_settings).setOnClickListener(new NavigationClickListener(this, 3));
        findViewById(R.id.box_header_gym).setOnClickListener(new NavigationClickListener(this, 4));

        for (int i = 0; i < 4; i++) {
            findViewById(NAV_ITEMS[i]).setOnClickListener(new NavItemClickListener(this, i));
        }

        findViewById(R.id.fab_carnet).setOnClickListener(new NavigationClickListener(this, 5));

        // Observer index 2 reacts to session changes while the dashboard is open.
        getSessionState().observe(this, new ActivityObserver(this, 2));

        showTab(TAB_INICIO, false);
        // A no-op listener is queued only so the member load starts at creation.
        whenMemberReady(new NoopJsonListener());
    }

    @Override
    public final void onResume() {
        super.onResume();
        //Arranca la carga una sola vez, en segundo plano.
        if (BootstrapSync.started) {
            return;
        }
        BootstrapSync.started = true;
        Context applicationContext = getApplicationContext();
        // The application context is passed so the task does not hold this activity alive.
        BootstrapSync.executor.execute(new StartupTask(applicationContext, 3));
    }

    /** Carga los datos del socio. */
    public final void loadMember(Runnable onDone) {
        // Set before the request so whenMemberReady does not start a second load while this one is
        // in flight.
        loadingMember = true;
        ApiClient.request(this, "GET", "/api/socio/me", null, null, new ActionCallback(this, 18, onDone));
    }

    /** Elige panel acorde a la pestaña seleccionada. */
    public final void selectTab(int tab) {
        // Re-selecting the current tab does nothing, which avoids replacing the fragment with a
        // new copy.
        if (tab == currentTab) return;
        showTab(tab, true);
    }

    /** El encabezado muestra el nombre y avatar del socio. */
    public final void updateHeader() {
        if (socioData == null) return;
        JSONObject person = socioData.optJSONObject("socio");
        String fullName = AppUtils.optStr(person, "nombre");
        // Splits on a single space, so "Ana María" greets "Ana"; an empty name gives an empty
        // string and falls back to the generic label.
        String firstName = fullName.split(" ")[0];
        ((TextView) findViewById(R.id.tv_hi)).setText(getString(R.string.hola_nombre,
                firstName.isEmpty() ? getString(R.string.socio) : firstName));
        String gymName = AppUtils.optStr(socioData, "gimnasio");
        ((TextView) findViewById(R.id.tv_gym)).setText(gymName.isEmpty()
                ? getString(R.string.mi_gimnasio) : gymName);

        //iniciales del avatar a partir del nombre.
        StringBuilder initials = new StringBuilder();
        // At most two initials, e.g. "ana maria lopez" gives "AM"; a blank name shows a dot.
        for (String piece : fullName.trim().split("\\s+")) {
            if (!piece.isEmpty() && initials.length() < 2)
                initials.append(Character.toUpperCase(piece.charAt(0)));
        }
        ((TextView) findViewById(R.id.tv_avatar))
                .setText(initials.length() == 0 ? "·" : initials.toString());
    }

    /** Muestra el panel elegido dentro del menú. */
    public final void showTab(int tab, boolean animate) {
        // Set first because the icon loop below compares against currentTab.
        currentTab = tab;
        boolean animated = ReducedMotionChecker.animationsEnabled(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animated) {
            //cambio de sección con un deslizamiento suave.
            // Zero pop animations, because these transactions never go on the back stack.
            transaction.setCustomAnimations(R.anim.fade_slide_in, R.anim.fade_out, 0, 0);
        }
        // Any number not listed, including TAB_INICIO, falls back to the home fragment.
        transaction.replace(R.id.container,
                tab == TAB_HISTORIAL ? new ListContentFragment()
                        : tab == TAB_RENOVAR ? new DataFragment()
                        : tab == TAB_TIENDA ? new StoreFragment()
                        : tab == TAB_PROGRESO ? new ContentFragment()
                        : new InicioFragment());

        //commit: encola la transacción en el FragmentManager.
        transaction.commit();

        //resalta la pestaña elegida.
        boolean animateIcons = animate && animated;
        for (int i = 0; i < 4; i++) {
            ImageView icon = findViewById(NAV_ICONS[i]);
            boolean selected = (i == currentTab);
            icon.setColorFilter(ContextCompat.getColor(this,
                    selected ? R.color.nav_icon_on : R.color.nav_icon_off));

            //el botón crece un poco y vuelve (con rebote).
            if (selected && animateIcons) {
                icon.setScaleX(0.6f);
                icon.setScaleY(0.6f);
                icon.animate().scaleX(1f).scaleY(1f).setDuration(320)
                        .setInterpolator(new OvershootInterpolator(2f)).start();
            } else if (!animateIcons) {
                icon.setScaleX(1f);
                icon.setScaleY(1f);
            }
        }

        //la franja inferior sigue al botón elegido; si no es un botón de la barra, se esconde.
        View indicator = findViewById(R.id.nav_indicator);
        if (tab < 0 || tab >= NAV_ITEMS.length) {
            indicator.animate().alpha(0f).setDuration(160).start();
        } else {
            indicator.animate().alpha(1f).setDuration(160).start();
            //si el botón aún no se midió, la franja espera al primer dibujo.
            boolean animateSlide = animate && animated;
            View navItem = findViewById(NAV_ITEMS[tab]);
            Runnable slide = new IndicatorPositioner(navItem, findViewById(R.id.nav_indicator), animateSlide);
            // Width 0 means the button has not been measured yet, so positioning waits for its
            // first layout pass.
            if (navItem.getWidth() == 0) navItem.post(slide);
            else slide.run();
        }
    }

    /** Avisa a quienes esperaban al socio y después corre la acción extra. */
    public final void runPendingCallbacks(Runnable onDone) {
        // Callbacks are copied and the list cleared first, so one that queues another lands in the
        // next round instead of changing this loop.
        ArrayList<JsonListener> queued =
                new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (JsonListener callback : queued) callback.onLoaded(socioData);
        if (onDone != null) onDone.run();
    }

    /**
     * Cuando el socio esté listo, avisará. Si ya lo está, se usa al momento.
     * Si no, queda en fila y se carga si aún no se está cargando.
     */
    public final void whenMemberReady(JsonListener callback) {
        if (socioData != null) {
            callback.onLoaded(socioData);
            return;
        }
        pendingCallbacks.add(callback);
        // Starts a load only when none is running; every caller waits on the same request.
        if (!loadingMember) loadMember(null);
    }
}
