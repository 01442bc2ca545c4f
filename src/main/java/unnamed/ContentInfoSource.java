package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/** Content an input method commits: its URI, description, optional link and read permission. */
public interface ContentInfoSource {
    void requestPermission();

    Object getInputContentInfo();

    ClipDescription getDescription();

    Uri getContentUri();

    /**
     * The link is optional and may be null.
     */
    Uri getLinkUri();
}
