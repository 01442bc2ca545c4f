package unnamed;

/** The values SharedDefaults.DEFAULT shares. */
public final class ConfigValues {
}
