package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

/** Content for a view: the clip, where it came from (source), a link and extras. It builds itself. */
public class ContentBuilderImpl implements ContentBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentBuilderImpl build() {
        // Later setter calls still change the built content. Clip and source are set directly on
        // the fields.
        return this;
    }
}
