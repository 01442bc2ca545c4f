package unnamed;

import android.widget.TextView;

/** Hands content to views. */
public final class ViewSupport {

    /** The text view takes all of the clip's text, so nothing is left over (null). */
    public static ContentBuilderImpl receiveContent(TextView view, ContentBuilderImpl content) {
        for (int i = 0; i < content.clip.getItemCount(); i++) {
            // coerceToText gives text for non-text items too. Items are appended in order with no
            // separator.
            view.append(content.clip.getItemAt(i).coerceToText(view.getContext()));
        }
        return null;
    }
}
