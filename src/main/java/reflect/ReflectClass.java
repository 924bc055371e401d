package reflect;

import java.lang.reflect.Method;

/**
 * Looks a class up by name and calls its static methods by reflection; a missing class or method
 * and any failure of the call come back as an unsuccessful {@link ReflectCall}, never thrown.
 */
public class ReflectClass {
    public final Class<?> clazz;
    public final Throwable error;

    public ReflectClass(Class<?> clazz, Throwable error) {
        this.clazz = clazz;
        this.error = error;
    }

    public static ReflectClass forName(String className) {
        try {
            return new ReflectClass(Class.forName(className), null);
        } catch (Throwable e) {
            return new ReflectClass(null, e);
        }
    }

    public StaticMethod method(String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return new StaticMethod(null, error);
        }
        try {
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return new StaticMethod(method, null);
        } catch (Throwable e) {
            return new StaticMethod(null, e);
        }
    }

    /** A static method found (or not) on the class. */
    public static class StaticMethod {
        public final Method method;
        public final Throwable error;

        public StaticMethod(Method method, Throwable error) {
            this.method = method;
            this.error = error;
        }

        @SuppressWarnings("unchecked")
        public <T> ReflectCall<T> invoke(Object... args) {
            if (method == null) {
                return new ReflectCall<>(false, null, error);
            }
            try {
                return new ReflectCall<>(true, (T) method.invoke(null, args), null);
            } catch (Throwable e) {
                return new ReflectCall<>(false, null, e);
            }
        }
    }
}
