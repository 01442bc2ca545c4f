package unnamed;

/** Receives the check-in answer: color, membership type and message, or offline when queued. */
public interface CheckinStatusListener {
    /**
     * When offline is true, the three strings are null.
     */
    void onStatus(String estado, String tipoVencimiento, String mensaje, boolean offline);
}
