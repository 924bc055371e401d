// Stand-in for com.quadalor.apollon.restnet.rest.RestHttpNetwork (wallet network SDK): a connection's
// network wrapper.
package com.quadalor.apollon.restnet.rest;

import com.quadalor.apollon.restnet.rest.httpurlconnection.RestUrlConnection;

public class RestHttpNetwork {
    public final RestUrlConnection connection;

    public RestHttpNetwork(RestUrlConnection connection) {
        this.connection = connection;
    }
}
