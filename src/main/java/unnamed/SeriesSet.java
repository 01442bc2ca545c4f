package unnamed;

/** Four series kept together (weight, fat, muscle, BMI in ContentFragment). */
public final class SeriesSet {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * No checks are made: any of the four may be null, and each is stored as the reference passed.
     */
    public SeriesSet(Object first, Object second, Object third, Object fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
