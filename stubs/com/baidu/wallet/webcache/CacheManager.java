// Stand-in for com.baidu.wallet.webcache.CacheManager (wallet SDK: the record of offline web resources; kept in memory).
package com.baidu.wallet.webcache;

public class CacheManager {
    /** Where a resource package stands. */
    public enum PackageState {
        Init, Downloading, Downloaded, Failed
    }

    private static final CacheManager INSTANCE = new CacheManager();
    private final java.util.Map<Object, PackageState> states = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Set<String> deleted = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void updateResourceInfo(Object resource, PackageState state) {
        if (resource != null && state != null) {
            states.put(resource, state);
        }
    }

    public PackageState getState(Object resource) {
        return states.get(resource);
    }

    public void deleteInvalidResource(String name, boolean deleteFiles) {
        if (name != null) {
            deleted.add(name);
        }
    }
}
