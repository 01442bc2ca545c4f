/*
 * Final BaseConfig subclass, built empty or from another BaseConfig.
 */
package unnamed;

public final class DerivedBaseConfig extends BaseConfig {

    public DerivedBaseConfig(BaseConfig source) {
        super(source);
    }

    public DerivedBaseConfig() {}

}
