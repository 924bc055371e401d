package newhome;

/**
 * Settings of the cloud video player (BDCloudVideoView).
 */
public final class CloudPlayerConfig {

    /**
     * The access key the player is registered with. The cloud issues it per app and the tree holds
     * none, so the player runs unregistered.
     */
    public static final String ACCESS_KEY = "";

    private CloudPlayerConfig() {
    }
}
