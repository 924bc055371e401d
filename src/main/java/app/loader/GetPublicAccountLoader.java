/*
 * POSTs to get_my_public_account using the base class's default public account URL, and can be
 * re-sent to another path with new params.
 */
package app.loader;

import android.content.Context;

import com.baidu.hi.common.RequestMethod;

import org.json.JSONObject;

/**
 * <p>POST get_my_public_account</p>
 */

public class GetPublicAccountLoader extends BaseInfoLoader {
    public GetPublicAccountLoader() {
        this.relativeUrl = "get_my_public_account";
        this.method = RequestMethod.POST;
    }

    /**
     * Sends immediately. A null args keeps the previous params, and the new relativeUrl stays for
     * later calls.
     */
    public void reloadWithParams(Context ctx, String relativeUrl, JSONObject args) {
        setArgs(args);
        this.relativeUrl = relativeUrl;
        init(ctx);
    }
}
