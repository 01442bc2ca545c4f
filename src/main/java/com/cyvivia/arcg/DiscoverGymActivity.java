/*
 * Lists nearby gyms and lets the member filter them by name or branch. onCreate either goes
 * straight to requestLocation when coarse location is already granted, or asks for the permission
 * through permissionLauncher. requestLocation loads with the newest last-known fix, or loads
 * without coordinates and subscribes to updates, and onDestroy unregisters that listener. loadGyms
 * sends the GET and sets loading, and calls made while it is set are parked in pendingLat,
 * pendingLng and pendingReload. filterGyms draws cards from the gyms array, matching the text
 * locally without a request.
 */
package com.cyvivia.arcg;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionClickListener;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ContentPayload;
import unnamed.GymLocationListener;
import unnamed.NavClickListener;
import unnamed.ReducedMotionChecker;
import unnamed.ResultCallbackRouter;
import unnamed.SearchTextWatcher;

/**
 * Directorio de gimnasios cercanos al socio. Usa la última posición conocida si la
 * hay; si no, carga sin coordenadas y pide actualizaciones de ubicación.
 */
public class DiscoverGymActivity extends BaseActivity {

    public static final int UNUSED_FLAG = 0;

    public LinearLayout gymsBox;
    public TextView skeletonView;
    public EditText searchInput;

    /**
     * Starting with an empty array lets filterGyms run before any data arrives and show the
     * buscar_gym_empty text.
     */
    public JSONArray gyms = new JSONArray();
    public boolean loading = false;
    public boolean pendingReload = false;
    public Double pendingLat;
    public Double pendingLng;
    public LocationManager locationManager;
    public final GymLocationListener locationListener = new GymLocationListener(this);

    /** Pide el permiso de ubicación. */
    public final ActivityResultLauncher permissionLauncher =
        (ActivityResultLauncher) registerForResult(new ResultCallbackRouter(1, this), new ActivityResultContracts.RequestPermission());

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_discover_gym);
        ReducedMotionChecker.apply(findViewById(R.id.box));

        gymsBox = findViewById(R.id.box);
        skeletonView = findViewById(R.id.tv_skeleton);
        searchInput = findViewById(R.id.et_buscar);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        findViewById(R.id.btn_back).setOnClickListener(new NavClickListener(this, UNUSED_FLAG));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else {
            // Without the permission nothing is loaded here; what follows depends on the
            // permission result, which goes to the router built with code 1.
            permissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // The listener was registered on the main looper in requestLocation. Removing it stops
            // further callbacks into this destroyed activity, and the SecurityException this call
            // can throw is ignored.
            try { locationManager.removeUpdates(locationListener); } catch (SecurityException ignored) {}
        }
    }

    public final void loadGyms(Double lat, Double lng) {
        // Con una carga en curso, guarda las coordenadas para recargar después.
        if (loading) { pendingLat = lat; pendingLng = lng; pendingReload = true; return; }
        loading = true;
        skeletonView.setVisibility(View.VISIBLE);
        skeletonView.setText(R.string.cargando);
        gymsBox.removeAllViews();
        String path = "/api/gimnasios/cerca";
        if (lat != null && lng != null) {
            // Concatenating a Double always uses a dot, so -34.6 and -58.4 give
            // "?lat=-34.6&lng=-58.4&radio_km=25". Without both values there is no query and no
            // radius.
            path += "?lat=" + lat + "&lng=" + lng + "&radio_km=25";
        }
        ApiClient.request(this, "GET", path, null, null, new ContentPayload(12, this));
    }

    public final void showError() {
        skeletonView.setVisibility(View.GONE);
        gymsBox.removeAllViews();
        View empty = LayoutInflater.from(this).inflate(R.layout.view_empty, gymsBox, false);
        ((android.widget.ImageView) empty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_tab_home);
        ((TextView) empty.findViewById(R.id.tv_txt)).setText(R.string.err_conexion);
        View btnRetry = empty.findViewById(R.id.btn_retry);
        btnRetry.setVisibility(View.VISIBLE);
        // The error view reuses the empty layout, with its retry button wired to NavClickListener
        // code 1.
        btnRetry.setOnClickListener(new NavClickListener(this, 1));
        gymsBox.addView(empty);
    }

    public final void requestLocation() {
        if (locationManager == null) {
            loadGyms(null, null);
            return;
        }
        Location best = null;
        try {
            // The newest fix by getTime wins across all providers, so a network fix from a minute
            // ago beats a GPS fix from an hour ago. A SecurityException ends the scan with
            // whatever was found so far.
            for (String provider : locationManager.getAllProviders()) {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) best = loc;
            }
        } catch (SecurityException ignored) {}
        if (best != null) {
            loadGyms(best.getLatitude(), best.getLongitude());
            return;
        }
        // Loading without coordinates first fills the list while waiting for a fix. Updates are
        // then requested from every enabled provider with no minimum time or distance.
        loadGyms(null, null);
        for (String provider : locationManager.getProviders(true)) {
            try {
                locationManager.requestLocationUpdates(
                    provider, 0, 0.0f, locationListener, Looper.getMainLooper());
            } catch (SecurityException ignored) {}
        }
    }

    public final void filterGyms(String query) {
        skeletonView.setVisibility(View.GONE);
        gymsBox.removeAllViews();
        java.util.List<JSONObject> filtered = new java.util.ArrayList<>();
        // A null or blank query becomes empty, which matches every gym; lowercasing with
        // Locale.ROOT keeps matching independent of the device language.
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < gyms.length(); i++) {
            JSONObject item = gyms.optJSONObject(i);
            if (item == null) continue;
            String gym = AppUtils.getString(item, "gimnasio").toLowerCase(Locale.ROOT);
            String sede = AppUtils.getString(item, "sede").toLowerCase(Locale.ROOT);
            if (needle.isEmpty() || gym.contains(needle) || sede.contains(needle)) {
                filtered.add(item);
            }
        }
        if (filtered.isEmpty()) {
            View empty = LayoutInflater.from(this).inflate(R.layout.view_empty, gymsBox, false);
            ((android.widget.ImageView) empty.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_tab_home);
            ((TextView) empty.findViewById(R.id.tv_txt)).setText(
                gyms.length() == 0 ? R.string.buscar_gym_empty : R.string.buscar_gym_sin_resultados);
            gymsBox.addView(empty);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (JSONObject item : filtered) {
            View card = inflater.inflate(R.layout.item_gym_cerca, gymsBox, false);
            String uuid = AppUtils.getString(item, "uuid");
            ((TextView) card.findViewById(R.id.tv_nombre)).setText(AppUtils.getString(item, "gimnasio"));
            String direccion = AppUtils.getString(item, "direccion");
            TextView tvDireccion = card.findViewById(R.id.tv_direccion);
            if (direccion.isEmpty()) tvDireccion.setVisibility(View.GONE);
            else tvDireccion.setText(direccion);
            String horario = AppUtils.getString(item, "horario");
            TextView tvHorario = card.findViewById(R.id.tv_horario);
            // The horario field is only ever shown here and dirección only hidden, so in the other
            // case each keeps its layout visibility.
            if (!horario.isEmpty()) {
                tvHorario.setVisibility(View.VISIBLE);
                tvHorario.setText(horario);
            }
            // isNull covers both a missing key and JSON null. An unparseable value falls back to
            // -1 and, like any negative distance, stays hidden.
            if (!item.isNull("distancia_km")) {
                double km = item.optDouble("distancia_km", -1);
                if (km >= 0) {
                    TextView tvDist = card.findViewById(R.id.tv_distancia);
                    tvDist.setVisibility(View.VISIBLE);
                    tvDist.setText(getString(R.string.distancia_km, km));
                }
            }
            String fotoUrl = AppUtils.getString(item, "foto_url");
            if (!fotoUrl.isEmpty()) {
                ImageView foto = card.findViewById(R.id.iv_foto);
                foto.setVisibility(View.VISIBLE);
                AppUtils.loadImage(foto, fotoUrl, null);
            }
            // The card hands the gym's uuid to ActionClickListener.
            card.setOnClickListener(new ActionClickListener(this, UNUSED_FLAG, uuid));
            gymsBox.addView(card);
        }
        gymsBox.scheduleLayoutAnimation();
    }

}
