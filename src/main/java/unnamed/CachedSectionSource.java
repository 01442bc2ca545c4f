package unnamed;

import com.cyvivia.arcg.MainActivity;

/** Where a store section is kept in the activity: kind 0 combos (combosData), else plans (planesData). */
public final class CachedSectionSource {
    public final MainActivity activity;
    public final int kind;

    /**
     * Any kind other than 0 means plans.
     */
    public CachedSectionSource(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
