/*
 * Sets up a BaseInfoLoader to POST to delete_public_account under the public account base URL. The
 * base class does all sending.
 */
package app.loader;

import com.baidu.hi.common.RequestMethod;
import app.dns.ServerUrls;

/**
 * <p>RequestMethod.POST</p>
 * <p>delete_public_account</p>
 */

public class DeletePublicAccountLoader extends BaseInfoLoader {
    public DeletePublicAccountLoader() {
        this.relativeUrl = "delete_public_account";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().pubAccountUrl;
    }
}
