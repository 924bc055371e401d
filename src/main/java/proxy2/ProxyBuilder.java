/*
 * Supplies a target, a controller and hooks; resolve produces the object to use.
 */
package proxy2;

import java.util.List;

public interface ProxyBuilder<T> {
    ProxyController controller();
    T target();
    List<MethodHook> handlers();
    T resolve();
}
