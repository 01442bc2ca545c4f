package unnamed;

import android.net.Uri;
import android.os.Bundle;

/** Builds the content handed to a view. */
public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    /**
     * In ContentBuilderImpl, the builder itself is returned, not a copy.
     */
    ContentBuilderImpl build();
}
