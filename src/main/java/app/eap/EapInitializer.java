/*
 * Contract for setting up the library against a Context, either plainly, with an app id, or with
 * base URL and API key, and for resetting it.
 */
package app.eap;

import android.content.Context;

public interface EapInitializer {
    void initialize(Context context);

    void initializeWithAppId(Context context, String appId);

    void initializeWithCredentials(Context context, String baseUrl, String apiKey);

    void reset(Context context);
}
