/*
 * Opens the detail of one gym. It reads the "uuid" extra and closes at once when it is missing or
 * empty; otherwise it starts a GET for that gym with a ContentPayload callback. The back and
 * btn_solicitar buttons go to GymDetailClickListener with codes 0 and 1.
 */
package com.cyvivia.arcg;

import android.os.Bundle;

import unnamed.ApiClient;
import unnamed.BaseActivity;
import unnamed.ContentPayload;
import unnamed.GymDetailClickListener;

/**
 * Detalle de un gimnasio. Recibe el uuid por extra y lo pide a la red; sin uuid, cierra.
 */
public class GymDetailActivity extends BaseActivity {

    public static final int UNUSED_FLAG = 0;

    public String gymUuid;
    public String gymData;

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_gym_detail);

        findViewById(R.id.btn_back).setOnClickListener(new GymDetailClickListener(this, 0));
        findViewById(R.id.btn_solicitar).setOnClickListener(new GymDetailClickListener(this, 1));

        gymUuid = getIntent().getStringExtra("uuid");
        // Returning right after finish keeps the request from being built with a missing uuid.
        if (gymUuid == null || gymUuid.isEmpty()) { finish(); return; }

        ApiClient.request(this, "GET", "/api/gimnasios/" + gymUuid, null, null, new ContentPayload(21, this));
    }

}
