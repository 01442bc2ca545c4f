/*
 * Margin layout params that also carry a slot number and a gravity for a layout's children.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class SlotLayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Slot index, 0 unless set; the SlotLayoutParams copy constructor copies it along with the
         * margins.
         */
        public int slot = 0;
        public int gravity;
        public SlotLayoutParams(int width, int height) { super(width, height); }
        public SlotLayoutParams(Context c, AttributeSet a) { super(c, a); }
        public SlotLayoutParams(ViewGroup.LayoutParams lp) { super(lp); }
        public SlotLayoutParams(SlotLayoutParams lp) { super(lp); this.slot = lp.slot; }
    }
