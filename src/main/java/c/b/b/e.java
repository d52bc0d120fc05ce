package c.b.b;

public class e {
    private static final f a;
    private static final c.c.b_2[] b;

    // Uses the full reflection implementation when it is on the classpath.
    static {
        f factory = null;
        try {
            factory = (f) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        // Falls back to the plain implementation when the class is absent or cannot be created or
        // cast.
        a = factory != null ? factory : new f();
        b = new c.c.b_2[0];
    }

    public static String a(d target) {
        return a.a(target);
    }
}
