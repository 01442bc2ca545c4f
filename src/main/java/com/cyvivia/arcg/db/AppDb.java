package com.cyvivia.arcg.db;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;

import unnamed.BaseDatabase;
import unnamed.DatabaseBuilder;

/** Base de datos Room con las tablas de caché y de la cola de check-ins. */
public abstract class AppDb extends BaseDatabase {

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
                    // El nombre de la base no puede estar vacío ni ser solo espacios
                    int i = 0;
                    // Walks the name until it finds a non-blank character; it throws only if all 7
                    // characters of "arcg.db" are blank.
                    while (true) {
                        if (i >= 7) {
                            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                        }
                        char c = "arcg.db".charAt(i);
                        if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                            DatabaseBuilder builder = new DatabaseBuilder(appContext);
                            // Missing migrations do not fail; a downgrade wipes the database and
                            // recreates it instead.
                            builder.requireMigration = false;
                            builder.allowDestructiveMigrationOnDowngrade = true;
                            instance = (AppDb) builder.build();
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return instance;
    }
}
