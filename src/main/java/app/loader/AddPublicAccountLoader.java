/*
 * Sets up a BaseInfoLoader to POST to add_public_account under the public account base URL.
 * Sending and callbacks come from the base class.
 */
package app.loader;

import com.baidu.hi.common.RequestMethod;
import app.dns.ServerUrls;

/**
 * <p>RequestMethod.POST</p>
 * <p>add_public_account</p>
 */

public class AddPublicAccountLoader extends BaseInfoLoader {
    public AddPublicAccountLoader() {
        relativeUrl = "add_public_account";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().pubAccountUrl;
    }
}
