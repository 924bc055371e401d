package ae;

public interface SubscriptionManager {

    /**
     * unsubscribe takes the same key and listener pair as subscribe.
     */
    void subscribe(String args, SettingsListener listener);

    void unsubscribe(String args, SettingsListener listener);
}
