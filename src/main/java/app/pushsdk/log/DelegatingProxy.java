/*
 * Holds a required default delegate and an optional override, and getDelegate picks which one
 * receives calls at the moment it is asked.
 */
package app.pushsdk.log;

public class DelegatingProxy<T> {

    public T defaultDelegate; // 可读性的 记录下创建代理类时默认的实现
    public T overrideDelegate; // 可覆盖的委托实现，非空时优先使用

    public DelegatingProxy(T defaultDelegate) {
        if (defaultDelegate == null) throw new RuntimeException("proxy must be has a default implementation");
        this.defaultDelegate = defaultDelegate;
    }

    public T getDelegate() {
        return overrideDelegate != null ? overrideDelegate : defaultDelegate;
    }
}
