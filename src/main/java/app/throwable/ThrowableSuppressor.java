package app.throwable;

import java.lang.reflect.Method;

import x1.i_2;

public class ThrowableSuppressor {
    /**
     * Attaches exception to cause as suppressed, through reflection; does nothing when Throwable
     * has no matching addSuppressed. Any throwable from the argument checks or the reflective call
     * leaves unwrapped.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            i_2.e(cause, "cause");
            i_2.e(exception, "exception");
            if (ThrowableMethods.addSuppressedMethod != null) {
                ThrowableMethods.addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public y1.c_2 createDelegate() {
        return new y1.b_2();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is; the
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

    // Throwable's suppression methods, looked up reflectively; null where absent.
    private static final class ThrowableMethods {
        public static final ThrowableMethods INSTANCE = new ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods lists public methods only, inherited ones included.
            Method[] throwableMethods = Throwable.class.getMethods();
            Method addSuppressed = null;
            for (Method method : throwableMethods) {
                // addSuppressed is matched by name and by its parameter types against Throwable;
                // getSuppressed below is matched by name alone.
                if (i_2.a(method.getName(), "addSuppressed")
                        && i_2.a(n1.b_2.i(method.getParameterTypes()), Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            for (Method method : throwableMethods) {
                if (i_2.a(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
