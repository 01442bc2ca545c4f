package unnamed;

/**
 * Declares no members; it only makes an abstract subtype of AppUtils.
 */
public abstract class BaseCompatList extends AppUtils {
}
