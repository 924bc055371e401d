// Stand-in for com.baidu.searchbox.aps.center.net.manager.a (plugin centre (shortened name): receives the plugin list the host delivers).
package com.baidu.searchbox.aps.center.net.manager;

public class a {
    private final Object manager;

    public a(Object manager) {
        this.manager = manager;
    }
}
