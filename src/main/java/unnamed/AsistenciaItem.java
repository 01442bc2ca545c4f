package unnamed;

/** One attendance row: a server record or a local mark of the device. */
public final class AsistenciaItem {
    /** ocurrido, ISO-8601 with offset. */
    public String date;
    /** Local mark not yet sent to the server. */
    public boolean pendingSync;
    /** Counts as attended (not red). */
    public boolean active;
    /** "error" when the server refused the queued check-in. */
    public String status;
    /** The server's label, e.g. "Activa". */
    public String statusLabel;
}
