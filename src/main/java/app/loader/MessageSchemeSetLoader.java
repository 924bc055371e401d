/*
 * Sets up a BaseInfoLoader to POST to message_scheme_set under the public account base URL.
 */
package app.loader;

import com.baidu.hi.common.RequestMethod;
import app.dns.ServerUrls;

/**
 * <p>POST message_scheme_set</p>
 */

public class MessageSchemeSetLoader extends BaseInfoLoader {
    public MessageSchemeSetLoader() {
        this.relativeUrl = "message_scheme_set";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().pubAccountUrl;
    }
}
