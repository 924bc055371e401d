/*
 * Hook consulted for an intercepted method call and for a set that carries a value.
 */
package proxy2;

import java.lang.reflect.Method;

public interface MethodHook {
    Object intercept(Object target, Method method, Object[] args);
    Object interceptSet(Object target, Method method, Object[] args, Object value);
}
