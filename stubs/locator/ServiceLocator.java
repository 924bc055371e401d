// Stand-in for locator.ServiceLocator (screen-casting SDK): the one locator NormalManager.init
// creates, holding the context, the casting server url and the app code it was made with.
package locator;

import android.content.Context;

public class ServiceLocator {

    /** Set once by NormalManager.init and reused by later calls. */
    public static ServiceLocator sInstance;

    public final Context context;
    public final String url;
    public final String code;

    public ServiceLocator(Context context, String url, String code) {
        this.context = context;
        this.url = url;
        this.code = code;
    }
}
