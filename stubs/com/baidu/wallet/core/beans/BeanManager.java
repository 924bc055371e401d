// Stand-in for com.baidu.wallet.core.beans.BeanManager (wallet SDK: keeps request beans by tag so a screen can drop all of its requests).
package com.baidu.wallet.core.beans;

public class BeanManager {
    private static final BeanManager INSTANCE = new BeanManager();
    private final java.util.Map<String, java.util.List<Object>> beans = new java.util.HashMap<>();

    public static BeanManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addBean(String tag, Object bean) {
        beans.computeIfAbsent(tag, k -> new java.util.ArrayList<>()).add(bean);
    }

    public synchronized void removeBean(Object bean) {
        for (java.util.List<Object> l : beans.values()) {
            l.remove(bean);
        }
    }

    public synchronized void removeAllBeans(String tag) {
        beans.remove(tag);
    }
}
