// Stand-in for Kotlin's ArraysKt: the single element of an array, else null.
package W3;

public class h_2 {
    public static Object u(Object[] array) {
        return array.length == 1 ? array[0] : null;
    }
}
