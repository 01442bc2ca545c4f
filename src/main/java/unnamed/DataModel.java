package unnamed;

/** The value a ModelHolder holds. */
public class DataModel {
}
