package unnamed;

/** The request a MenuCallback is told about. */
public class MenuModel {
}
