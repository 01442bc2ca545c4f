package unnamed;

/** Turns one Payload into another. */
public interface Transformer {
    Payload apply(Payload p);
}
