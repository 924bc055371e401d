/*
 * InvocationHandler that tracks method names and applies a list of MethodHook objects to a target
 * object.
 */
package proxy2;

import java.lang.reflect.InvocationHandler;
import java.util.List;

public interface ProxyController extends InvocationHandler {
    boolean hasMethod(String methodName);
    Object applyHandlers(Object target, List<MethodHook> handlers);
    void addMethod(String methodName);
    void removeMethod(String methodName);
    void clear();
}
