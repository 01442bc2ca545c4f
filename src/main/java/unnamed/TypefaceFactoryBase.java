package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Makes Typefaces from platform font families through hidden methods found by reflection; both
 * stay null when the platform has no such family type or method.
 */
public abstract class TypefaceFactoryBase {
    public Class<?> familyType;
    public Method createMethod;

    public TypefaceFactoryBase() {
        try {
            familyType = Class.forName("android.graphics.FontFamily");
            // This runs inside the constructor, before any subclass field is initialised, so an
            // override may only use its parameter.
            createMethod = getCreateFamiliesMethod(familyType);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            familyType = null;
            createMethod = null;
        }
    }

    public abstract Method getCreateFamiliesMethod(Class<?> fontFamilyClass) throws NoSuchMethodException;

    public abstract Typeface createTypeface(Object fontFamily);
}
