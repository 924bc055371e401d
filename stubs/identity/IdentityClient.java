// Stand-in for identity.IdentityClient (device identity SDK): no identity service is here, so the
// device gets no AID or other id (a request is answered through onError) and is never reported as
// trusted.
package identity;

import android.content.Context;

public class IdentityClient {
    private static volatile IdentityClient instance;
    private final Context context;

    private IdentityClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static IdentityClient getInstance(Context context) {
        if (instance == null) {
            synchronized (IdentityClient.class) {
                if (instance == null) {
                    instance = new IdentityClient(context);
                }
            }
        }
        return instance;
    }

    public String getAid() {
        return null;
    }

    public boolean isTrusted() {
        return false;
    }

    public String getDeviceId() {
        return null;
    }

    public String getAltDeviceId() {
        return null;
    }

    public String getSecondaryId() {
        return null;
    }

    public void requestDeviceId(IdentityCallback<String> callback) {
        callback.onError(-1, new UnsupportedOperationException("no identity service"), null);
    }

    public void requestUniqueId(IdentityCallback<String> callback) {
        callback.onError(-1, new UnsupportedOperationException("no identity service"), null);
    }
}
