// Stand-in for com.quadalor.apollon.restnet.rest.httpurlconnection.RestUrlConnection (wallet network
// SDK): the target of a request.
package com.quadalor.apollon.restnet.rest.httpurlconnection;

import android.content.Context;

public class RestUrlConnection {
    public final Context context;
    public final String url;
    public final boolean isPost;

    public RestUrlConnection(Context context, String url, boolean isPost) {
        this.context = context;
        this.url = url;
        this.isPost = isPost;
    }
}
