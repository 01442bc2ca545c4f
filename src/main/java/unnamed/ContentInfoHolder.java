package unnamed;

import android.content.ClipData;

/** Content with its clip and source; impl is the input method's ContentInfoSource when it came from one. */
public final class ContentInfoHolder extends ContentBuilderImpl {
    /**
     * The constructor leaves this null; only a caller sets it.
     */
    public Object impl;

    public ContentInfoHolder(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }
}
