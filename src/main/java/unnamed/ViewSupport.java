package unnamed;

import android.view.View;
import android.widget.TextView;

/** Hands content to views. */
public final class ViewSupport {

    /** A text view takes the clip's text; returns what the view did not take (null: all of it). */
    public static ContentBuilderImpl receiveContent(View view, ContentBuilderImpl content) {
        if (!(view instanceof TextView)) return content;
        for (int i = 0; i < content.clip.getItemCount(); i++) {
            ((TextView) view).append(content.clip.getItemAt(i).coerceToText(view.getContext()));
        }
        return null;
    }
}
