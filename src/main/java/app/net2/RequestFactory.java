/*
 * Lazily created singleton that assembles an HTTP request from a URL connection wrapped in a
 * RestHttpNetwork. It returns the request as the app.rest FileDownloadCallback type.
 */
package app.net2;

import android.content.Context;

import com.quadalor.apollon.restnet.RestMultipartEntity;
import com.quadalor.apollon.restnet.RestNameValuePair;
import com.quadalor.apollon.restnet.http.HttpDefines;
import com.quadalor.apollon.restnet.rest.RestHttpNetwork;
import com.quadalor.apollon.restnet.rest.httpurlconnection.RestUrlConnection;
import com.quadalor.apollon.restnet.rest.httpurlconnection.RestUrlConnectionRequest;

import java.util.List;

import app.rest.FileDownloadCallback;

public class RequestFactory {
    public static RequestFactory instance;

    public static synchronized RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }

    /**
     * context, path and ispost configure the connection. cookie, method, payload, multipart and
     * contentType go to the RestUrlConnectionRequest. Each call builds a new connection and
     * network, so nothing is shared between the requests it returns.
     */
    public FileDownloadCallback createRequest(Context context, String bos, String path, String cookie, HttpDefines.HttpMethod method, List<RestNameValuePair> payload, RestMultipartEntity multipart, String contentType, boolean ispost) {
        RestUrlConnection connection = new RestUrlConnection(context, path, ispost);
        RestHttpNetwork network = new RestHttpNetwork(connection);
        return new RestUrlConnectionRequest(network, cookie, method, payload, multipart, contentType);
    }
}
