/*
 * Builds a signed URL from a request's path and query and sends it with HttpURLConnection. The
 * JSON body is turned into the request's response type through that type's JSONObject constructor.
 * Query parameters are collected in order with every repeated value, signed, and the signature is
 * appended as sig. Any failure, from the network, parsing or reflection, is logged and rethrown as
 * an AuthException with the service-unavailable code.
 */
package sign;

import android.net.Uri;

import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.Config;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a request to the sign-in server at the configured base URL, signed with the
 * SignatureManager, and parses the JSON reply into the request's response class.
 */
public class RequestSender {

    public static final String TAG = "RequestSender";

    public final Config config;
    public final SignatureManager signatureManager;

    public RequestSender(Config config, SignatureManager signatureManager) {
        this.config = config;
        this.signatureManager = signatureManager;
    }

    public <T> T execute(FileDownloadCallback<T> request) throws AuthException {
        Uri uri = request.getUri();
        // LinkedHashMap keeps the query's parameter order for signing. A repeated name keeps all
        // its values in one list.
        Map<String, List<String>> params = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, new ArrayList<>(uri.getQueryParameters(name)));
        }
        String sig = signatureManager.signQueryString(params);
        // A null base URL becomes empty, so the request's own uri is the whole URL.
        String base = config.getBaseUrl() == null ? "" : config.getBaseUrl();
        // sig is computed before it is appended, so it is not among the signed parameters.
        String url = base + uri.buildUpon().appendQueryParameter("sig", sig).build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, so a JSON error body still reaches
            // the response class. A null stream leaves the body empty, and new JSONObject("") then
            // throws, which ends in AuthException.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // The response class needs a public constructor taking a JSONObject, as ImageMessage
            // has. Without one, getConstructor throws and the call ends in AuthException.
            return request.getResponseClass().getConstructor(JSONObject.class).newInstance(json);
        } catch (Exception e) {
            LogUtil.e(TAG, "request " + uri.getPath() + " failed", e);
            throw new AuthException(AuthException.CODE_SERVICE_UNAVAILABLE, e.toString(), false);
        } finally {
            if (connection != null) {
                // Runs on both success and failure, releasing the connection after the body has
                // been read or the error raised.
                connection.disconnect();
            }
        }
    }
}
