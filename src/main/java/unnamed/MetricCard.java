package unnamed;

import java.util.ArrayList;

/** One Progreso card: metric key, label, unit and its values in date order. */
public final class MetricCard {

    public final String key;
    public final String label;
    public final String unit;
    public final ArrayList<Float> values;

    public MetricCard(String key, String label, String unit, ArrayList<Float> values) {
        this.key = key;
        this.label = label;
        this.unit = unit;
        // The list is kept as given, so the caller's later changes show in the card.
        this.values = values;
    }
}
