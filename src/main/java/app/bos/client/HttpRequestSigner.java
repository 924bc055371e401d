package app.bos.client;

import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.net.NetManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the "hisign" request signature. The IM core signs the URL (and, when given, the digest
 * of the body) for the signed-in session and the app id; without a core or a session there is no
 * signature and null is returned.
 */
public final class HttpRequestSigner {
    public static final String HEADER_HISIGN = "hisign";
    public static final String HEADER_COOKIE = "Cookie";
    private static final int SIGN_BUFFER_SIZE = 1024;

    private HttpRequestSigner() {
    }

    public static String getHiSign(String url) {
        return buildHiSign(url, null);
    }

    /**
     * The signature for the app's cookie domains, which covers no particular URL.
     */
    public static String getDefaultHiSign() {
        return buildHiSign("", null);
    }

    /**
     * @param bodySign digest of the request body, or null to sign the URL alone
     */
    public static String buildHiSign(String url, String bodySign) {
        if (url == null) {
            return null;
        }
        byte[] signature = new byte[SIGN_BUFFER_SIZE];
        String appId = HiApplication.getInstance().getAppId();
        int length = NetManager.getInstance().genHiSign(
                (appId == null ? "" : appId).getBytes(StandardCharsets.UTF_8),
                url, bodySign == null ? "" : bodySign, signature);
        // The core answers with the length of the signature it wrote, or 0 / -1 when it cannot sign.
        if (length <= 0) {
            return null;
        }
        return new String(signature, 0, Math.min(length, signature.length), StandardCharsets.UTF_8);
    }

    /**
     * Headers for loading url in a web view; with sign set they carry the hisign of url.
     */
    public static Map<String, String> getHeaders(String url, boolean sign) {
        Map<String, String> headers = new HashMap<>();
        if (sign) {
            String hiSign = getHiSign(url);
            if (!TextUtils.isEmpty(hiSign)) {
                headers.put(HEADER_HISIGN, hiSign);
            }
        }
        return headers;
    }

    /**
     * Adds the company's hi cookie to the Cookie header of headers.
     */
    public static void injectHiCode(Map<String, String> headers, String hiCookie) {
        if (headers == null || TextUtils.isEmpty(hiCookie)) {
            return;
        }
        String cookie = headers.get(HEADER_COOKIE);
        headers.put(HEADER_COOKIE, TextUtils.isEmpty(cookie) ? hiCookie : cookie + "; " + hiCookie);
    }
}
