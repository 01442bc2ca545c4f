package unnamed;

/** A measure out of its range; the field is already marked, saving stops. */
public final class InvalidMeasureException extends RuntimeException {
}
