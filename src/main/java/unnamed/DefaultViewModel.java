package unnamed;

/** The BaseViewModel with nothing of its own. */
public final class DefaultViewModel extends BaseViewModel {
}
