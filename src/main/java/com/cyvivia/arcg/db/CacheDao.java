package com.cyvivia.arcg.db;

/** Acceso a la caché de lecturas guardada en la tabla cache. */
public interface CacheDao {
    /**
     * Returns null when the key does not exist.
     */
    CacheEntry get(String clave);

    void put(CacheEntry e) throws CloneNotSupportedException;

    void clear() throws CloneNotSupportedException;

    void remove(String clave) throws CloneNotSupportedException;
}
