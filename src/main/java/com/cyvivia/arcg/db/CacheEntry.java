/*
 * One cache row: a non-null clave, a nullable json and a long actualizado.
 */
package com.cyvivia.arcg.db;

public class CacheEntry {
    public String clave = "";
    public String json;
    public long actualizado;
}
