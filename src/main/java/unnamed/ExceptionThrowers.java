/*
 * Static helpers that each throw a runtime exception and never return normally. The message
 * helpers append their extra arguments after the message in parameter order, so
 * throwArgumentWithSize("Bad size ", 640, 480) throws IllegalArgumentException with "Bad size
 * 640x480". The two fragment helpers add a fixed prefix and put the fragment before the detail,
 * and the instantiation helper keeps the original cause.
 */
package unnamed;

public final class ExceptionThrowers {
    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwArgumentWithInt(int value, String message) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * The message is "Fragment " followed by fragment and then detail, with no space added between
     * the last two.
     */
    public static void throwSuperNotCalled(Object fragment, Object detail) {
        throw new ArcgRuntimeException("Fragment " + fragment + detail);
    }

    /**
     * message comes last in the parameters but first in the text: ("a", "b", "Bad ") gives "Bad
     * ab".
     */
    public static void throwStateWithTwo(Object first, Object second, String message) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(first);
        sb.append(second);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * The cause is passed on, so its stack trace stays attached to the new exception.
     */
    public static void throwInstantiationFailure(Object fragment, Object detail, Throwable cause) {
        throw new FragmentCreationException("Unable to instantiate fragment " + fragment + detail, cause);
    }

    public static void throwState(String message) {
        throw new IllegalStateException(message);
    }

    /**
     * Width and height are joined with an 'x'.
     */
    public static void throwArgumentWithSize(String message, int width, int height) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(width);
        sb.append('x');
        sb.append(height);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwArgumentWithIntAndValue(String message, int number, Object value) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(number);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Builds the same text and the same exception type as throwStateWithObject.
     */
    public static void throwStateWithValue(String message, Object value) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwArgumentWithThree(String message, Object first, Object second, Object third) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwStateWithFour(String message, Object first, Object second, Object third, Object fourth) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Same order as throwStateWithTwo: message first, then first and second, whatever the
     * parameter order.
     */
    public static void throwArgumentWithTwo(Object first, Object second, String message) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(first);
        sb.append(second);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwStateWithObject(String message, Object value) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwArgumentWithValue(String message, Object value) {
        StringBuilder sb = new StringBuilder(message);
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }
}
