package unnamed;

/** Told about a MenuModel's result, and asked whether its file is skipped. */
public interface MenuCallback {
    void onResultAvailable(MenuModel request, boolean data);

    /**
     * Answering true means the request's file is skipped.
     */
    boolean shouldSkipFile(MenuModel callback);
}
