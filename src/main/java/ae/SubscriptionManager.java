package ae;

public interface SubscriptionManager {

    /**
     * loadOnlineResource takes the same resource id and load listener pair as loadBuildInResource.
     */
    void loadBuildInResource(String resId, SettingsListener loadListener);

    void loadOnlineResource(String resId, SettingsListener loadListener);
}
