package unnamed;

import java.util.Comparator;

/** 0: attendance items newest first (ISO dates compare as text). */
public final class ItemComparator implements Comparator<AsistenciaItem> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(AsistenciaItem a, AsistenciaItem b) {
        // Arguments are swapped for newest first. ISO dates order correctly as plain text.
        return String.valueOf(b.date).compareTo(String.valueOf(a.date));
    }
}
