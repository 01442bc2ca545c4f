/*
 * Abstract contract for an action mode: title, subtitle and custom view accessors, menu and menu
 * inflater, finish, invalidate and a title-optional hint, with every behaviour left to subclasses.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public abstract class ActionModeBase {

    public Object tag;
    /**
     * Plain field; the title-optional methods are abstract, so whether they use it depends on each
     * subclass.
     */
    public boolean titleOptional;

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitle(int resId);

    public abstract void setCustomView(View view);

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract View getCustomView();

    public abstract MenuInflater getMenuInflater();

    public abstract Menu getMenu();

    public abstract void finish();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setTitleOptionalHint(boolean titleOptional);
}
