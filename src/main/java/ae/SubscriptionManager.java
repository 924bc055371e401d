package ae;

public interface SubscriptionManager {

    /**
     * unsubscribe takes the same key and listener pair as loadBuildInResource.
     */
    void loadBuildInResource(String resId, SettingsListener loadListener);

    void unsubscribe(String args, SettingsListener listener);
}
