package cache;

/**
 * Holds the unique id once the identity service has answered, for the process's lifetime.
 */
public final class UniqueIdCache {
    public static volatile UniqueIdCache instance;

    public volatile String uniqueId;

    public static UniqueIdCache getInstance() {
        if (instance == null) {
            synchronized (UniqueIdCache.class) {
                if (instance == null) {
                    instance = new UniqueIdCache();
                }
            }
        }
        return instance;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
