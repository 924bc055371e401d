/*
 * resolve returns the controller's applyHandlers result, cast unchecked to T, only when both
 * controller and handlers are non-null; otherwise it returns the bare target.
 */
package proxy2;

import java.util.List;

public abstract class ProxyResult<T> implements ProxyBuilder<T> {
    @Override
    public T resolve() {
        T target = target();
        ProxyController controller = controller();
        List<MethodHook> handlers = handlers();
        if (controller != null && handlers != null) {
            return (T) controller.applyHandlers(target, handlers);
        }
        return target;
    }
}
