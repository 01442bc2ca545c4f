package unnamed;

/** A BaseViewModel holding one flag. */
public final class FlagViewModel extends BaseViewModel {
    public final boolean flag;

    public FlagViewModel(boolean flag) {
        this.flag = flag;
    }
}
