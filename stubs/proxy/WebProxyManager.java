// Stand-in for proxy.WebProxyManager (local web proxy SDK): holds the session, the port and the CA certificate of the local proxy.
package proxy;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class WebProxyManager {
    private static final WebProxyManager INSTANCE = new WebProxyManager();

    private Context context;
    private AccountSession session;
    private Certificate localCertificate;
    private int proxyPort;

    public static WebProxyManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSession(AccountSession session) {
        this.session = session;
    }

    /** Loads the CA certificate from caPem and takes the port; false when the certificate can't be read. */
    public synchronized boolean startProxy(File caPem, int port) {
        try (InputStream in = new FileInputStream(caPem)) {
            localCertificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return false;
        }
        proxyPort = port;
        if (session != null) {
            session.startSession();
        }
        return true;
    }

    public synchronized void stop() {
        proxyPort = 0;
        if (session != null) {
            session.stopSession();
        }
    }

    public synchronized int getProxyPort() {
        return proxyPort;
    }

    public synchronized Certificate getLocalCertificate() {
        return localCertificate;
    }

    /** True when the auth request comes from this proxy: host 127.0.0.1[:port], realm package name + port. */
    public synchronized boolean isAuthHostTrusted(String host, String realm) {
        if (context == null || proxyPort == 0 || host == null) {
            return false;
        }
        boolean hostOk = host.contains(":") ? host.equals("127.0.0.1:" + proxyPort) : "127.0.0.1".equals(host);
        return hostOk && (context.getPackageName() + proxyPort).equals(realm);
    }

    /** Writes the session's account cookies for a url the session allows. */
    public void syncCookie(Context context, String url) {
        AccountSession s = session;
        if (s == null || TextUtils.isEmpty(url) || !s.checkPermission(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String hiuss = s.getUid();
        String bduss = s.getServerTime();
        if (!TextUtils.isEmpty(hiuss)) {
            cookieManager.setCookie(url, "HIUSS=" + hiuss);
        }
        if (!TextUtils.isEmpty(bduss)) {
            cookieManager.setCookie(url, "BDUSS=" + bduss);
        }
        cookieManager.flush();
    }
}
