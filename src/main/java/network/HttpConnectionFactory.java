/*
 * Opens HttpURLConnections with preset timeouts and chunked streaming through one shared instance.
 * When trustAll is set, openConnection first builds a custom HostnameVerifier and SSLSocketFactory
 * and attaches them to HTTPS connections; otherwise the platform defaults stay in place. The
 * connection is returned before connecting, so callers can still set headers and write a body.
 */
package network;

import android.annotation.SuppressLint;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 描述:获取 http 的连接
 */
public class HttpConnectionFactory {

    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 30000;

    public boolean trustAll = false;

    private volatile HostnameVerifier trustAllVerifier;
    private volatile SSLSocketFactory trustAllSocketFactory;

    public static volatile HttpConnectionFactory instance;

    /**
     * Every call overwrites trustAll on the one shared instance, so the flag from the most recent
     * call applies to all later openConnection calls made through it.
     */
    public static HttpConnectionFactory getInstance(boolean trustAll) {
        if (instance == null) {
            instance = new HttpConnectionFactory();
        }
        instance.trustAll = trustAll;
        return instance;
    }

    public HttpURLConnection openConnection(String path, int timeout) throws IOException {
        prepare();
        URL url = new URL(path);
        if (trustAll) {
            trustAllCertificates();
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // If building the SSL context has never succeeded, trustAllSocketFactory is still null and
        // the connection keeps its default verifier and socket factory.
        if (trustAll && conn instanceof HttpsURLConnection && trustAllSocketFactory != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(trustAllSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(trustAllVerifier);
        }
        // timeout 为 -1 时使用默认超时，否则按秒数的一半分别作为连接和读取超时
        if (timeout == -1) {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
        } else {
            // With timeout 30 this gives 15000 ms for connect and 15000 ms for read. A timeout of
            // 0 gives 0, which HttpURLConnection treats as no limit.
            int connectReadTimeoutMs = timeout * 1000 / 2;
            conn.setConnectTimeout(connectReadTimeoutMs);
            conn.setReadTimeout(connectReadTimeoutMs);
        }
        // Length 0 requests the default chunk size, so a request body is streamed in chunks
        // instead of being buffered to compute Content-Length.
        conn.setChunkedStreamingMode(0);
        return conn;
    }

    @SuppressLint("CustomX509TrustManager")
    public final void trustAllCertificates() {
        try {
            trustAllVerifier = new HostnameVerifier() {
                @SuppressLint("BadHostnameVerifier")
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            trustAllSocketFactory = context.getSocketFactory();
        } catch (Exception e) {
            LogUtil.e("HttpConnectionFactory", "", e);
        }
    }

    public final void prepare() {
    }

}
