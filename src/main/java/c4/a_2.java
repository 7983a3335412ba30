package c4;

import W3.h_2;

import i4.l_2;

import java.lang.reflect.Method;

/**
 * Holds the reflective lookups for Throwable's addSuppressed and getSuppressed, so the two methods
 * are found once and reused on every call.
 */
public class a_2 {
    public l4.c_2 b() {
        return new l4.b_2();
    }

    /**
     * Records exception as suppressed by cause when addSuppressed was found. When it was not
     * found, the call does nothing. Anything thrown along the way, including the reflective
     * wrapper exception, is rethrown unchanged through rethrow.
     */
    public void a(Throwable cause, Throwable exception) {
        try {
            l_2.e(cause, "cause");
            l_2.e(exception, "exception");
            Method addSuppressedMethod = a_3.b;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions from the reflective call without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates as is. The RuntimeException
        // return type lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    /**
     * The lookup runs once, during class initialization.
     */
    private static final class a_3 {
        public static final a_3 a = new a_3();
        public static final Method b;
        public static final Method c;

        static {
            Method[] methods = Throwable.class.getMethods();
            l_2.d(methods, "throwableMethods");
            int length = methods.length;
            int index = 0;
            Method addSuppressed;
            // b ends as the first public addSuppressed whose parameter types, passed through
            // h_2.u, equal Throwable.class. It is null when no such method exists.
            while (true) {
                if (index >= length) {
                    addSuppressed = null;
                    break;
                }
                Method candidate = methods[index];
                if (l_2.a(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    l_2.d(parameterTypes, "it.parameterTypes");
                    if (l_2.a(h_2.u(parameterTypes), Throwable.class)) {
                        addSuppressed = candidate;
                        break;
                    }
                }
                index++;
            }
            b = addSuppressed;
            Method getSuppressed = null;
            // c takes the first getSuppressed by name alone, or null.
            for (Method method : methods) {
                if (l_2.a(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }
            c = getSuppressed;
        }
    }
}
