/*
 * Keeps one shared client that rewrites each request URL through its host mapping. It then hands
 * the URL, parameters and headers to the shared HttpClient, which either blocks for the response
 * or reports it to a handler. setHostReplacement loads that mapping from server content.
 */
package client;

import com.baidu.hi.utils.HostReplacement;

import java.util.Map;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponse2;
import net.HttpResponseHandler;

/**
 * HTTP GETs with the server's host mapping applied to the URL; the mapping's passport entry is the
 * domain handed to the sign-in SDK.
 */
public class HttpRequestClient {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile HttpRequestClient instance;

    private final HostReplacement hostReplacement = new HostReplacement();

    public static HttpRequestClient getInstance() {
        if (instance == null) {
            synchronized (HttpRequestClient.class) {
                // Checked again inside the lock, so two threads that both saw null do not each
                // build an instance.
                if (instance == null) {
                    instance = new HttpRequestClient();
                }
            }
        }
        return instance;
    }

    public void setHostReplacement(String content) {
        hostReplacement.parseHostResponse(content);
    }

    public String getDomain() {
        return hostReplacement.passportEntry;
    }

    public HttpResponse2 getSync(String url, Map<String, String> params, HttpHeader[] headers) {
        return HttpClient.getInstance().getSync(hostReplacement.replaceUrl(url), params, headers);
    }

    public void get(String url, Map<String, String> params, HttpHeader[] headers, HttpResponseHandler handler) {
        HttpClient.getInstance().get(hostReplacement.replaceUrl(url), params, headers, handler);
    }
}
