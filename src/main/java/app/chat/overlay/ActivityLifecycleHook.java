/*
 * Callbacks a page forwards at start, stop and destroy, each receiving its activity.
 */
package app.chat.overlay;

import android.app.Activity;

public interface ActivityLifecycleHook {

    void onPageStart(Activity activity);

    void onPageStop(Activity activity);

    void onPageDestroy(Activity activity);
}
