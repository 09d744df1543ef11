/*
 * Adds one throwable to another's suppressed list by calling Throwable.addSuppressed found through
 * reflection, and hands out a FallbackThreadLocalRandom as a Random delegate. The nested holder's
 * static initializer scans Throwable's public methods once, on first access, and caches the
 * matches. addSuppressed does nothing when no match was cached. Any failure inside it, including
 * the null-parameter checks, is rethrown unchanged through a generic cast, so checked exceptions
 * pass without wrapping.
 */
package app.throwable;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class ThrowableSuppressor {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            // The first access here initializes the holder; a null field means no matching method
            // was found, and the call is then skipped.
            if (ThrowableMethods.addSuppressedMethod != null) {
                ThrowableMethods.addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns normally; the throw keyword only satisfies the
            // compiler's flow check.
            throw rethrowUnchecked(thrown);
        }
    }

    public Random createDelegate() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Throwable's suppression methods, looked up reflectively; null where absent.
    private static final class ThrowableMethods {
        public static final ThrowableMethods INSTANCE = new ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Method addSuppressed = null;
            for (Method method : throwableMethods) {
                // Only the overload with exactly one Throwable parameter matches, because
                // singleOrNull yields null for zero or several parameters.
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")
                        && Intrinsics.areEqual(ArraysKt.singleOrNull(method.getParameterTypes()), Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method method : throwableMethods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
