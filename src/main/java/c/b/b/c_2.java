/*
 * Null checks and a null-safe equality test that throw IllegalStateException or
 * IllegalArgumentException with a message built from the given text or from a stack frame. Before
 * throwing, each exception has the frames of this class cut from its trace, so the trace starts at
 * the code that made the check.
 */
package c.b.b;

import java.util.Arrays;

public class c_2 {
    private c_2() {
    }

    /**
     * Throws when obj is null, with the message text followed by " must not be null"; for example,
     * "token" becomes "token must not be null".
     */
    public static void a(Object obj, String message) {
        if (obj == null) {
            IllegalStateException illegalStateException = new IllegalStateException(message + " must not be null");
            a(illegalStateException);
            throw illegalStateException;
        }
    }

    /**
     * The private helper always throws IllegalArgumentException, so a null argument ends the call
     * there.
     */
    public static void b(Object obj, String parameterName) {
        if (obj == null) {
            a(parameterName);
            throw null;
        }
    }

    private static void a(String parameterName) {
        // Frame 3 is the caller of the method whose parameter was null.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        // With a frame class Foo, a method bar and a parameter id, the message ends "method
        // Foo.bar, parameter id".
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + '.' + methodName + ", parameter " + parameterName);
        a(illegalArgumentException);
        throw illegalArgumentException;
    }

    public static boolean a(Object first, Object second) {
        // Two nulls count as equal, and a null first with a non-null second is unequal; otherwise
        // the first object's equals decides.
        return first == null ? second == null : first.equals(second);
    }

    private static <T extends Throwable> T a(T t) {
        // Trims the frames that belong to this class, so the reported trace begins outside the
        // check helpers.
        a(t, c_2.class.getName());
        return t;
    }

    // Drops every frame up to and including the last one from the given class.
    static <T extends Throwable> T a(T t, String className) {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        // A value of -1 means no frame matched, so copyOfRange starts at 0 and keeps the whole
        // trace; frames [c_2, c_2, Foo, Bar] give a last match of 1 and keep [Foo, Bar].
        int i = -1;
        for (int i2 = 0; i2 < length; i2++) {
            if (className.equals(stackTrace[i2].getClassName())) {
                i = i2;
            }
        }
        StackTraceElement[] copyOfRange = Arrays.copyOfRange(stackTrace, i + 1, length);
        t.setStackTrace(copyOfRange);
        return t;
    }
}
