package unnamed;

/** A configuration that can start as a copy of another. */
public class BaseConfig {

    public BaseConfig() {
    }

    /**
     * The source is not read here.
     */
    public BaseConfig(BaseConfig source) {
    }
}
