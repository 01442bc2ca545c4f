package com.cyvivia.arcg;

import android.os.Bundle;

import unnamed.ApiClient;
import unnamed.BaseActivity;
import unnamed.GymCheckCallback;
import unnamed.SinGimnasioClickListener;

/**
 * Pantalla para cuentas sin gimnasio: permite buscar uno o salir.
 */
public class SinGimnasioActivity extends BaseActivity {

    /**
     * Screen for accounts without a gym: it lets the user search for one or leave.
     */
    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sin_gimnasio);

        findViewById(R.id.btn_buscar).setOnClickListener(new SinGimnasioClickListener(this, 0));
        findViewById(R.id.btn_salir).setOnClickListener(new SinGimnasioClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Vuelve a consultar la cuenta cada vez que la pantalla se reanuda.
        ApiClient.request(this, "GET", "/api/cuenta/me", null, null, new GymCheckCallback(this, 0));
    }
}
