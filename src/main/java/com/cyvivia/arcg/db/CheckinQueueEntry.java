package com.cyvivia.arcg.db;

/** Entrada de la cola de check-ins. */
public class CheckinQueueEntry {
    /** Identificador de la entrada, usado también para borrarla. */
    public String clientUuid = "";
    /**
     * Only clientUuid has a default; the other strings stay null until set and are stored as SQL
     * NULL.
     */
    public String gymQr;
    public String occurredAt;
    public String organizacionUuid;
    public long creadoEn;
}
