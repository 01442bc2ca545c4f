/*
 * Creates Typeface objects from a single font family by calling Typeface's non-public static
 * createFromFamiliesWithDefault through reflection. getCreateFamiliesMethod resolves that Method
 * for a given font family class. createTypeface invokes it through the familyType and createMethod
 * fields held by the base class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceFactory extends TypefaceFactoryBase {

  @Override
  public Method getCreateFamiliesMethod(Class<?> fontFamilyClass)
      throws NoSuchMethodException {
    // The lookup needs the array class of the family type, so a one-element array is created just
    // to obtain that class.
    Class<?> arrayClass = Array.newInstance(fontFamilyClass, 1).getClass();

    @SuppressLint("DiscouragedPrivateApi")
    Method method = Typeface.class.getDeclaredMethod(
        "createFromFamiliesWithDefault", arrayClass, String.class, int.class, int.class);
    method.setAccessible(true);

    return method;
  }

  @Override
  public Typeface createTypeface(Object fontFamily) {
    try {
      Object familyArray = Array.newInstance(familyType, 1);
      Array.set(familyArray, 0, fontFamily);

      // The null receiver is used because the method is static. The fallback family is
      // "sans-serif", and both style arguments are RESOLVE_BY_FONT_TABLE.
      return (Typeface) createMethod.invoke(null, familyArray, "sans-serif",
          Typeface.RESOLVE_BY_FONT_TABLE, Typeface.RESOLVE_BY_FONT_TABLE);
    } catch (IllegalAccessException | InvocationTargetException e) {
      // Reflection failures are rethrown as unchecked exceptions, so callers do not handle checked
      // ones.
      throw new RuntimeException(e);
    }
  }

}
