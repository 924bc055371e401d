/*
 * Answers string lookups by path for one package from three layers in order: entries put directly,
 * then values loaded from JSON, then the callback. The JSON is read lazily. The first getString
 * that misses the entries drains the resource loader's stream and flattens nested objects into
 * slash-joined keys. It then drops the loader, so the stream is read only once. Paths lose one
 * leading slash, so "/a/b" and "a/b" name the same key. Every public method is synchronized on the
 * instance, so loading and lookups never interleave.
 */
package configimpl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.config6.AppConfig2;
import app.config6.StreamLoader;
import configapi.ConfigCallback;

/**
 * AppConfig2 of one package: a JSON document (from the resource loader or loadStream) flattened to
 * "a/b" paths, plus entries put directly; putEntry values win over loaded ones.
 */
public class AppConfigImpl extends AppConfig2 {
    public static final String TAG = "AppConfigImpl";

    public final Context context;
    public final String packageName;
    public final Map<String, String> loaded = new HashMap<>();
    public final Map<String, String> entries = new HashMap<>();
    public StreamLoader loader;
    public ConfigCallback callback;

    public AppConfigImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public synchronized void setResourceLoader(StreamLoader loader) {
        this.loader = loader;
    }

    @Override
    public synchronized void loadStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole stream is parsed as UTF-8 JSON before anything is flattened. A parse
            // failure is a RuntimeException caught below, so it adds nothing and keeps the values
            // loaded earlier.
            flatten("", JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "loadStream " + packageName, e);
        }
    }

    /**
     * Recursion adds one "/" per nested level, e.g. {"client":{"app_id":7}} yields key
     * "client/app_id" with value "7". Null values are skipped, and a later key with the same path
     * overwrites an earlier one.
     */
    private void flatten(String prefix, JSONObject object) {
        if (object == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            String path = prefix + entry.getKey();
            if (entry.getValue() instanceof JSONObject) {
                flatten(path + "/", (JSONObject) entry.getValue());
            } else if (entry.getValue() != null) {
                loaded.put(path, String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public synchronized void putEntry(String key, String value) {
        entries.put(normalize(key), value);
    }

    @Override
    public synchronized void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized String getString(String path) {
        String key = normalize(path);
        // containsKey rather than a null check: an entry put with a null value still hides the
        // loaded value, and the lookup returns null.
        if (entries.containsKey(key)) {
            return entries.get(key);
        }
        // The load runs after the entries check, so a key answered by putEntry never triggers it.
        // Setting loader to null means a stream that failed to parse is not read again.
        if (loader != null) {
            loadStream(loader.getStream());
            loader.closeStream();
            loader = null;
        }
        String value = loaded.get(key);
        // The callback is asked only when neither the entries nor the loaded JSON hold the key,
        // and it gets the normalized key.
        if (value == null && callback != null) {
            value = callback.getValue(key);
        }
        return value;
    }

    private static String normalize(String path) {
        // A null path becomes the empty key instead of throwing.
        if (path == null) {
            return "";
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
