/*
 * Base for requests in the "app" namespace; each constructor call adds the caller's bind_device_id
 * as a header.
 */
package app.command;

public abstract class AppCommandBase extends ProtocolRequest {
    public static final String NAMESPACE = "app";
    public static final String BIND_DEVICE_ID_KEY = "bind_device_id";

    public AppCommandBase(String action, String version, String bindDeviceId) {
        super(NAMESPACE, action, version);
        addHeader(BIND_DEVICE_ID_KEY, bindDeviceId);
    }
}
