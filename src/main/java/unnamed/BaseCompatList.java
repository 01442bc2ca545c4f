package unnamed;

/**
 * Declares no members; it only makes an abstract subtype of AppUtils2.
 */
public abstract class BaseCompatList extends AppUtils2 {
}
