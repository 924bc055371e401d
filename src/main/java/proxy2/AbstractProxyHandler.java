/*
 * Base MethodHook that forwards to invokeOriginal only the calls whose method name a subclass
 * registered in methodNames. Other calls, and every setter interception, return
 * ProxyHandler.NO_RESULT.
 */
package proxy2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractProxyHandler implements MethodHook {
    public List<String> methodNames = new ArrayList<>();

    public AbstractProxyHandler() {
        // This runs before subclass field initializers, so registerMethods implementations cannot
        // rely on their own fields being set.
        registerMethods();
    }

    @Override
    public Object intercept(Object target, Method method, Object[] args) {
        return isIntercepted(method.getName()) ? invokeOriginal(target, method, args) : ProxyHandler.NO_RESULT;
    }

    @Override
    public Object interceptSet(Object target, Method method, Object[] args, Object value) {
        return ProxyHandler.NO_RESULT;
    }

    public abstract Object invokeOriginal(Object target, Method method, Object[] args);

    public abstract void registerMethods();

    public final boolean isIntercepted(String methodName) {
        return methodNames.contains(methodName);
    }

}
