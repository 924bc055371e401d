// Stand-in for com.baidu.apollon.beans.BeanManager (wallet base SDK): keeps request beans by tag so a
// screen can drop all of its requests.
package com.baidu.apollon.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final Map<String, List<Object>> beans = new HashMap<>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, Object bean) {
        beans.computeIfAbsent(tag, k -> new ArrayList<>()).add(bean);
    }

    public synchronized void removeAllBeans(String tag) {
        beans.remove(tag);
    }
}
