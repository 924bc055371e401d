/*
 * A lazily created singleton whose factory method returns a new EmptyWebAbility on each call.
 */
package app.webapp2;

import com.baidu.hi.webapp.core.webview.presenters.EmptyWebAbility;
import com.baidu.hi.webapp.core.webview.presenters.IWebAbility;

public class WebAbilityProvider {
    public static volatile WebAbilityProvider instance;

    public static WebAbilityProvider getInstance() {
        // Double-checked locking; the volatile field ensures other threads see the instance only
        // after it is fully constructed.
        if (instance == null) {
            synchronized (WebAbilityProvider.class) {
                if (instance == null) {
                    instance = new WebAbilityProvider();
                }
            }
        }
        return instance;
    }

    public IWebAbility createWebAbility() {
        return new EmptyWebAbility();
    }
}
