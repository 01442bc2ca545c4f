/*
 * Holds one ConfigValues instance, created once when the class initializes.
 */
package unnamed;

public abstract class SharedDefaults
{
    public static final ConfigValues DEFAULT =  new ConfigValues();
}
