/*
 * Looks up three non-public list-view selection methods once, when the class loads, and publishes
 * them as static fields. Each one is made callable by reflection. The lookups run in order, and
 * reflectionAvailable becomes true only when all three succeed.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * ListViewReflection: acceso por reflexión a métodos ocultos de
 * {@link AbsListView} y {@link AdapterView} para mover la selección.
 */
public abstract class ListViewReflection {

  public static final Method setSelectedPositionIntMethod;
  public static final Method setNextSelectedPositionIntMethod;
  public static final Method positionSelectorMethod;
  /**
   * Callers should test this flag before invoking the methods. A failed lookup leaves that method
   * and every later one null, while earlier ones stay set.
   */
  public static final boolean reflectionAvailable;

  static {
    Method positionSelector = null;
    Method setSelectedPositionInt = null;
    Method setNextSelectedPositionInt = null;
    boolean avail = false;
    try {
      positionSelector = AbsListView.class
          .getDeclaredMethod(
              "positionSelector", int.class, View.class,
              boolean.class, float.class, float.class);
      positionSelector.setAccessible(true);

      setSelectedPositionInt = AdapterView.class
          .getDeclaredMethod("setSelectedPositionInt", int.class);
      setSelectedPositionInt.setAccessible(true);

      setNextSelectedPositionInt = AdapterView.class
          .getDeclaredMethod("setNextSelectedPositionInt", int.class);
      setNextSelectedPositionInt.setAccessible(true);
      // Reached only after all three lookups and setAccessible calls returned without throwing.
      avail = true;
    } catch (final NoSuchMethodException e) {
      e.printStackTrace();
    }
    positionSelectorMethod = positionSelector;
    setSelectedPositionIntMethod = setSelectedPositionInt;
    setNextSelectedPositionIntMethod = setNextSelectedPositionInt;
    reflectionAvailable = avail;
  }
}
