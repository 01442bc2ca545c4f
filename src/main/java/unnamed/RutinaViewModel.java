package unnamed;

import androidx.lifecycle.ViewModel;

/** The routine panel's ViewModel; the routine itself is cached in MainActivity.rutinaData. */
public class RutinaViewModel extends ViewModel {
}
