package unnamed;

import androidx.lifecycle.ViewModel;

/** A ViewModel ProfileInstallerCallback.createDelegate gives. */
public abstract class BaseViewModel extends ViewModel {
}
