/*
 * Holds an ActivityHost through a weak reference, so this slot does not keep the host alive. It
 * also carries a priority and an enabled flag that starts false.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakHostSlot {
        public final WeakReference<ActivityHost> ref;
        public int priority;
        public boolean enabled;

        public WeakHostSlot(int priority, ActivityHost host) {
            this.priority = priority;
            this.ref = new WeakReference<>(host);
        }
    }
