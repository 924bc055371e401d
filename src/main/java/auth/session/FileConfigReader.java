/*
 * Reads a JSON config file from a URL-style location and copies up to three optional values from
 * its "eap" object into a Config.Builder.
 */
package auth.session;

import android.content.Context;

import com.baidu.bpit.android.utils.AndroidFiles;
import com.baidu.eap.lib.Config;
import com.baidu.hi.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class FileConfigReader {

    public static final String TAG = "FileConfigReader";
    public static final String ROOT_KEY = "eap";

    public static final String KEY_DEBUG_BASE_URL = "debugBaseUrl";
    public static final String KEY_PUB_KEY_URI = "pubKeyUri";
    public static final String KEY_SECRET_KEY = "secretKey";


    /**
     * Returns true once the JSON parses, even with no "eap" object or none of the keys present.
     * Returns false after any exception, which is logged. Keys applied before a later exception
     * stay on the builder. For example, {"eap":{"pubKeyUri":"x"}} calls only usePubKeyUri and
     * returns true.
     */
    public static boolean loadConfigFile(Config.Builder builder, Context context, String customConfig) {
        BufferedReader reader = null;

        try {
            InputStream is = AndroidFiles.openFileInputStreamFromUrl(context, customConfig);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer buf = new StringBuffer();
            // Lines are rejoined with '\n', which adds a trailing newline that the JSON parser
            // ignores.
            for (String line = null; (line = reader.readLine()) != null; ) {
                buf.append(line).append('\n');
            }

            JSONObject obj = new JSONObject(buf.toString());
            obj = obj.optJSONObject(ROOT_KEY);

            if (obj != null) {
                if (obj.has(KEY_DEBUG_BASE_URL)) {
                    builder.useBaseUrl(obj.getString(KEY_DEBUG_BASE_URL));
                }

                if (obj.has(KEY_PUB_KEY_URI)) {
                    builder.usePubKeyUri(obj.getString(KEY_PUB_KEY_URI));
                }

                if (obj.has(KEY_SECRET_KEY)) {
                    builder.useSecretKey(obj.getString(KEY_SECRET_KEY));
                }
            }

            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
        } finally {
            // The reader is closed whether or not parsing succeeded, and close errors are ignored.
            // It is null only if opening the stream failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        return false;
    }
}
