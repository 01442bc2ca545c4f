package com.cyvivia.arcg.db;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/** Base de datos Room con las tablas de caché y de la cola de check-ins. */
public abstract class AppDb extends RoomDatabase {

    public abstract CacheDao cacheDao();
    public abstract CheckinQueueDao checkinQueueDao();

    private static volatile AppDb instance;

    /**
     * Double-checked lazy singleton; instance is volatile so other threads never see a half-built
     * object, and the application context avoids holding on to an activity.
     */
    public static AppDb get(Context ctx) throws NoSuchMethodException, InvocationTargetException {
        if (instance == null) {
            synchronized (AppDb.class) {
                if (instance == null) {
                    Context appContext = ctx.getApplicationContext();
                    // El nombre de la base no puede estar vacío ni ser solo espacios (lo revisa Room).
                    // Missing migrations do not fail; a downgrade wipes the database and
                    // recreates it instead.
                    instance = Room.databaseBuilder(appContext, AppDb.class, "arcg.db")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }
}
