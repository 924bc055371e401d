package newhome;

/** The outcome of connecting to the office Wi-Fi: done or not, or an error with the Wi-Fi state. */
public interface ConnectCallback {
    void onResult(Boolean result);

    void onError(int wifiState, String wifiErrorMessage);
}
