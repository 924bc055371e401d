/*
 * Base for a callback that the bridge registers under name. The bridge passes that name back to
 * onCustomCallback together with the arguments the module supplies.
 */
package jscallback;

/**
 * jssdk方法中除onsuccess/onfail/listener之外、按名字回调的函数（如onReady）
 */
public abstract class JssdkNamedCallback {

    public final String name;

    public JssdkNamedCallback(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void onCustomCallback(String name, Object... args);
}
