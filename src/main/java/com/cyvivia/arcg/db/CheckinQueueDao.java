/*
 * Declares put, pendientes, borrar, vaciar and contar over CheckinQueueEntry; put, borrar and
 * vaciar throw CloneNotSupportedException.
 */
package com.cyvivia.arcg.db;

import java.util.List;

public interface CheckinQueueDao {
    void put(CheckinQueueEntry e) throws CloneNotSupportedException;

    List<CheckinQueueEntry> pendientes();

    void borrar(CheckinQueueEntry e) throws CloneNotSupportedException;

    void vaciar() throws CloneNotSupportedException;

    int contar();
}
