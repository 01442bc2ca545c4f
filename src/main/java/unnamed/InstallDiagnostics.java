package unnamed;

/** Receives what a profile install did. */
public interface InstallDiagnostics {
    void logCompressedDiagnostic();

    void onSkipped();

    /**
     * The exception comes with the result code, typed as Object.
     */
    void logResultCode(int resultCode, Object exception);
}
