// Stand-in for com.quadalor.apollon.restnet.rest.httpurlconnection.RestUrlConnectionRequest (wallet
// network SDK): one request over a RestHttpNetwork, of the request type the tree names
// app.rest.FileDownloadCallback.
package com.quadalor.apollon.restnet.rest.httpurlconnection;

import com.quadalor.apollon.restnet.RestMultipartEntity;
import com.quadalor.apollon.restnet.RestNameValuePair;
import com.quadalor.apollon.restnet.http.HttpDefines;
import com.quadalor.apollon.restnet.rest.RestHttpNetwork;

import java.util.List;

public class RestUrlConnectionRequest implements app.rest.FileDownloadCallback {
    public final RestHttpNetwork network;
    public final String cookie;
    public final HttpDefines.HttpMethod method;
    public final List<RestNameValuePair> params;
    public final RestMultipartEntity multipart;
    public final String contentType;

    public RestUrlConnectionRequest(RestHttpNetwork network, String cookie, HttpDefines.HttpMethod method,
                                    List<RestNameValuePair> params, RestMultipartEntity multipart, String contentType) {
        this.network = network;
        this.cookie = cookie;
        this.method = method;
        this.params = params;
        this.multipart = multipart;
        this.contentType = contentType;
    }
}
