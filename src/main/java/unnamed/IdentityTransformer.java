/*
 * Transformer that returns the payload it receives, unchanged.
 */
package unnamed;

public final class IdentityTransformer implements Transformer {
    @Override
    public Payload apply(Payload p) {
        return p;
    }
}
