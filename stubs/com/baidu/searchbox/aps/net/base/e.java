// Stand-in for com.baidu.searchbox.aps.net.base.e (plugin framework, shortened name): a name-value pair.
package com.baidu.searchbox.aps.net.base;

public class e<T> {
    public final String name;
    public final T value;

    public e(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
