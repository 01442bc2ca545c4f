package unnamed;

/** The progress of one insets animation, 0 to 1. */
public class AnimationImpl {
    public float fraction;

    /**
     * This base class keeps the fraction in its own field; subclasses may keep it elsewhere.
     */
    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public float getFraction() {
        return fraction;
    }
}
