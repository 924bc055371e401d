/*
 * Issues a GET for a path given by the caller under the share app URL. Params are never sent.
 */
package app.loader;

import com.baidu.hi.common.RequestMethod;
import app.dns.ServerUrls;

public class GetRequestLoader extends BaseInfoLoader {
    public GetRequestLoader(String url) {
        this.relativeUrl = url;
        this.method = RequestMethod.GET;
        this.baseUrl = ServerUrls.getInstance().shareAppUrl;
    }
}
