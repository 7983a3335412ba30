// Stand-in for Kotlin's Intrinsics: null checks that name the value, and null-safe equality.
package i4;

public class l_2 {
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }

    public static void d(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " is null");
        }
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
