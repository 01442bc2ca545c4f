/*
 * Unchecked Android runtime exception that carries only a message.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public final class ArcgRuntimeException extends AndroidRuntimeException {
    public ArcgRuntimeException(String msg){ super(msg); }
}
