/*
 * Holds a mutable value list with start and end times, both zero until assigned.
 */
package unnamed;

import java.util.ArrayList;

public final class ValueBuffer {
    public final ArrayList values    = new ArrayList<>();
    public long startTime  = 0L;
    public long endTime    = 0L;
}
