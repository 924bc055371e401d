// Stand-in for com.baidu.wallet.core.beans.BeanRequestCache (wallet SDK): keeps the requests of the
// payment flow under their ids so the next screen of the flow can read them.
package com.baidu.wallet.core.beans;

public class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final java.util.Map<String, Object> requests = new java.util.HashMap<>();

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        if (id != null) {
            requests.put(id, request);
        }
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return requests.get(id);
    }

    public synchronized void clearPaySdkRequestCache() {
        requests.clear();
    }
}
