/*
 * Picks one reflection factory when the class loads and uses it to turn Kotlin lambdas into
 * readable strings.
 */
package c.b.b;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;

public class e {
    private static final ReflectionFactory a;
    private static final KClass[] b;

    // Uses the full reflection implementation when it is on the classpath.
    static {
        ReflectionFactory factory = null;
        try {
            factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        // If loading fails with any of the caught exceptions, factory stays null and the basic
        // ReflectionFactory is used instead, so a is set once this block completes.
        a = factory != null ? factory : new ReflectionFactory();
        b = new KClass[0];
    }

    public static String a(Lambda target) {
        return a.renderLambdaToString(target);
    }
}
