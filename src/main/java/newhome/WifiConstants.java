package newhome;

/** The office Wi-Fi the auto-connect panel works with. */
public final class WifiConstants {
    // the office network's name as the SDK configures it; a deployment sets its own
    public static final String TARGET_SSID = "office-wifi";

    private WifiConstants() {
    }
}
