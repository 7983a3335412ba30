/*
 * Finds Throwable's addSuppressed and getSuppressed once, in ReflectThrowable's static block, and
 * keeps them in static fields; addSuppressed then calls through the stored Method. The nested
 * class is initialized on the first read of its fields, inside the first addSuppressed call, so
 * the lookup cost falls there and not when PlatformImplementations loads.
 */
package c4;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

/**
 * Holds the reflective lookups for Throwable's addSuppressed and getSuppressed, so the two methods
 * are found once and reused on every call.
 */
public class PlatformImplementations {
    public kotlin.random.Random defaultPlatformRandom() {
        // Builds a new FallbackThreadLocalRandom on every call.
        return new kotlin.random.FallbackThreadLocalRandom();
    }

    /**
     * Records exception as suppressed by cause when addSuppressed was found. When it was not
     * found, the call does nothing. Anything thrown along the way, including the reflective
     * wrapper exception, is rethrown unchanged through rethrow.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // A null argument fails this check, and that exception also leaves through the catch
            // below.
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = ReflectThrowable.addSuppressed;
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
    private static final class ReflectThrowable {
        public static final ReflectThrowable INSTANCE = new ReflectThrowable();
        /**
         * Null when the search below finds nothing; addSuppressed checks for that.
         */
        public static final Method addSuppressed;
        public static final Method getSuppressed;

        static {
            // getMethods lists public methods only, inherited ones included.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            int index = 0;
            Method addSuppressedMethod;
            // addSuppressed ends as the first public addSuppressed whose parameter types,
            // passed through ArraysKt.singleOrNull, equal Throwable.class. It is null when no
            // such method exists.
            while (true) {
                if (index >= length) {
                    addSuppressedMethod = null;
                    break;
                }
                Method candidate = methods[index];
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields the sole element of a one-element array and null
                    // otherwise, so only a method taking exactly one parameter, of type Throwable,
                    // can match.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addSuppressedMethod = candidate;
                        break;
                    }
                }
                index++;
            }
            addSuppressed = addSuppressedMethod;
            Method getSuppressedMethod = null;
            // getSuppressed takes the first getSuppressed by name alone, or null.
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressedMethod = method;
                    break;
                }
            }
            getSuppressed = getSuppressedMethod;
        }
    }
}
