/*
 * Singleton that loads feature rules from the features.json asset when it is constructed, then
 * answers per-feature config and enable queries for the current ClientInfo. Construction parses
 * each item into a NorsaNexItem stored in contentEntries. getContent picks the first matching
 * conditional entry or the default and caches the result, and isEnabled caches the "enable" flag
 * derived from it. Both caches depend on clientInfo, so refresh clears them before installing a
 * new copy of the client. Listener management is delegated to ListenerRegistry.
 */
package app.norsanex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.norsanex.NorsaNexContentEntity;
import com.baidu.hi.utils.LogUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 云控功能管理类
 */

public class NorsaNexManager {

    public static final String tag = "NorsaNexManager";

    public static final String featuresFile = "features.json";
    public static final String defaultContentkey = "default_content";
    public static final String contentsKey = "contents";

    public static final String hostPackage = "com.baidu.hi";
    public static final String defaultContentField = "default_content";
    public static final String contentsField = "contents";
    public static final String commercialDefaultContentKey = "commercial_default_content";
    public static final String commercialContentsKey = "commercial_contents";

    /**
     * Static context read by the constructor. It must be set before the holder class is first
     * loaded.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext = null;

    /**
     * Stores the context before touching InstanceHolder, so the lazily created instance is built
     * with it. Later calls overwrite appContext but never rebuild the instance.
     */
    public static NorsaNexManager getInstance(Context context) {
        NorsaNexManager.appContext = context;
        return NorsaNexManager.InstanceHolder.instance;
    }

    /**
     * Per-feature enable flags derived from getContent results, cleared by reset.
     */
    public final Map<String, Boolean> enabledCache = new ConcurrentHashMap<>();

    /**
     * Per-feature resolved config for the current clientInfo. An unknown feature caches an empty
     * object.
     */
    public final Map<String, JSONObject> contentCache = new ConcurrentHashMap<>();

    /**
     * Parsed rules keyed by feature name, filled once at construction and left untouched by reset.
     */
    public final Map<String, NorsaNexItem> contentEntries = new ConcurrentHashMap<>();

    public ClientInfo clientInfo;

    public final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public NorsaNexManager() {
        listenerRegistry.init();
        clientInfo = new ClientInfo();
        // With a null appContext, getResources throws inside readAssetFile, which catches it and
        // returns an empty string. parseContents then fails to parse that string, logs the error
        // and leaves contentEntries empty.
        String result = readAssetFile(appContext , featuresFile);
        LogUtil.d(tag, "result json: " + result);
        parseContents(appContext, result);
    }

    /**
     * Returns the asset's text decoded as UTF-8, or an empty string if opening or reading fails;
     * the failure is only logged.
     */
    public final String readAssetFile(Context context, String fileName) {
        String result = "";
        try {
            //得到资源
            AssetManager am = context.getResources().getAssets();
            //用输入流将其转化成string进行解析
            InputStream is = am.open(fileName);
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            //string默认是UTF-8编码
            result = new String(buffer, StandardCharsets.UTF_8);
            is.close();
        } catch (Exception e) {
            LogUtil.e(tag, "getFromAssets", e);
        }
        return result;
    }

    /**
     * Resolution order is cache, then the first matching conditional entry, then the parsed
     * default content, then an empty object. For an unknown name funcEntity is null, so
     * findMatchingContent returns null and parseDefaultContent's failure is caught, leaving an
     * empty object.
     */
    public JSONObject getContent(String featureName, ClientInfo info) {
        JSONObject jsonObject = contentCache.get(featureName);

        if (jsonObject != null) {
            return jsonObject;
        }

        NorsaNexItem funcEntity = contentEntries.get(featureName);
        JSONObject jsonConfig = NorsaNexParser.findMatchingContent(funcEntity, info);

        if (jsonConfig == null) {
            jsonConfig = NorsaNexParser.parseDefaultContent(funcEntity);
        }

        if (jsonConfig == null) {
            jsonConfig = new JSONObject();
        }

        // The result is cached even when it is empty, so later calls skip matching until reset
        // clears the cache.
        contentCache.put(featureName, jsonConfig);

        return jsonConfig;

    }

    /**
     * Drops both caches and reverts to a default ClientInfo. contentEntries stay, so the asset is
     * not read again.
     */
    public void reset() {
        if (!contentCache.isEmpty()) {
            contentCache.clear();
        }

        if (!enabledCache.isEmpty()) {
            enabledCache.clear();
        }

        clientInfo = new ClientInfo();
    }

    /**
     * Builds one NorsaNexItem for each entry of the "items" array. The flavor-prefixed fields are
     * tried first. If that default is empty, a SaaS build falls back to the plain fields, while
     * other builds try the commercial fields and then the plain ones.
     */
    public final void parseContents(Context context, @NonNull String result) {
        boolean saasVersion = isSaasVersion(context, result);
        String keyDefaultContent = defaultContentField;
        String keyContents = contentsField;

        // The literal is non-empty, so the keys always become hi_default_content and hi_contents.
        if (!TextUtils.isEmpty("hi")) {
            keyDefaultContent = "hi" + "_" + "default_content";
            keyContents = "hi" + "_" + "contents";
        }

        LogUtil.d(tag, "defaultContentkey: " + keyDefaultContent);

        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "items");
            if (jsonArray == null) {
                return;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                org.json.JSONObject itemObject = (org.json.JSONObject) jsonArray.get(i);
                if (itemObject == null) {
                    return;
                }

                String name = JsonUtils.getString(itemObject, "name");
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                String defaultContent = JsonUtils.getString(itemObject, keyDefaultContent);
                // The contents array is always read from the same key family as the default that
                // was accepted, so the rules and the fallback stay paired.
                JSONArray contentsJSONArray = JsonUtils.getJSONArray(itemObject, keyContents);
                if (TextUtils.isEmpty(defaultContent)) {
                    if (saasVersion) {
                        defaultContent = JsonUtils.getString(itemObject, defaultContentField);
                        LogUtil.d(tag, "saas defaultContent: " + defaultContent);
                        contentsJSONArray = JsonUtils.getJSONArray(itemObject, contentsField);
                        if (TextUtils.isEmpty(defaultContent)) {
                            return;
                        }
                    } else {
                        defaultContent = JsonUtils.getString(itemObject, commercialDefaultContentKey);
                        contentsJSONArray = JsonUtils.getJSONArray(itemObject, commercialContentsKey);
                        LogUtil.d(tag, "commercial defaultContent: " + defaultContent);
                        if (TextUtils.isEmpty(defaultContent)) {
                            defaultContent = JsonUtils.getString(itemObject, defaultContentField);
                            contentsJSONArray = JsonUtils.getJSONArray(itemObject, contentsField);
                            LogUtil.d(tag, "saas defaultContent: " + defaultContent);
                            if (TextUtils.isEmpty(defaultContent)) {
                                return;
                            }
                        }
                    }
                }

                // Each object in the contents array is converted to NorsaNexContentEntity through
                // fastjson, and array order is kept for the first-match lookup.
                List<NorsaNexContentEntity> entityList = new ArrayList<>();

                if (contentsJSONArray != null && contentsJSONArray.length() != 0) {
                    for (int j = 0; j < contentsJSONArray.length(); j++) {
                        org.json.JSONObject contentObject = (org.json.JSONObject) contentsJSONArray.get(j);
                        if (contentObject == null) {
                            continue;
                        }

                        LogUtil.i(tag, "content: " + contentObject);
                        NorsaNexContentEntity contentEntity = JSON.parseObject(
                                contentObject.toString(), NorsaNexContentEntity.class
                        );

                        if (contentEntity == null) {
                            continue;
                        }

                        entityList.add(contentEntity);
                    }
                }

                NorsaNexItem item = new NorsaNexItem();
                item.setName(name);
                item.setDefaultContent(defaultContent);
                item.setContents(entityList);
                // A later item with the same name replaces an earlier one.
                contentEntries.put(item.getName(), item);
            }
        } catch (Exception e) {
            // Any parse error ends the loop, and items already stored remain in contentEntries.
            LogUtil.e(tag, "initFuncEntityMap failed", e);
        }
    }

    /**
     * Computes the flag from getContent only on a cache miss. A feature with no "enable" key, or
     * with a value below 1, caches false.
     */
    public boolean isEnabled(String featureName) {
        Boolean isEnabled = enabledCache.get(featureName);
        if (isEnabled == null) {
            JSONObject content = getContent(featureName, clientInfo);
            isEnabled = NorsaNexParser.isEnabled(content);
            enabledCache.put(featureName, isEnabled);
        }

        return isEnabled;
    }

    /**
     * True only when the running package name appears in the top-level "saas" array. A missing
     * array or unparsable text gives false.
     */
    public final boolean isSaasVersion(Context context, String result) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "saas");
            if (jsonArray == null) {
                return false;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String packageName = jsonArray.getString(i);
                if (TextUtils.isEmpty(packageName)) {
                    return false;
                }
                LogUtil.d(tag, "isSaasVersion packageName: " + packageName);
                if (context.getPackageName().equals(packageName)){
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            LogUtil.e(tag, "isSaasVersion failed", e);
        }

        return false;

    }

    /**
     * The order of calls matters: reset first installs a default ClientInfo, then setClientInfo
     * copies the argument. A null argument leaves that default in place.
     */
    public void refresh(ClientInfo clientInfo) {
        reset();
        setClientInfo(clientInfo);
    }

    public boolean addListener(@NonNull String featureName, @NonNull CloudControlListener listener) {
        return listenerRegistry.addListener(featureName, listener);
    }

    public boolean removeListener(@NonNull String featureName, @NonNull CloudControlListener listener) {
        return listenerRegistry.removeListener(featureName, listener);
    }

    /**
     * Stores a copy and ignores null. Calling this without reset keeps results that were cached
     * for the previous client.
     */
    public void setClientInfo(ClientInfo clientInfo){
        if (clientInfo != null) {
            this.clientInfo = new ClientInfo(clientInfo);
        }
    }

    /**
     * Holder idiom: the instance is created when this class is first initialized, which the JVM
     * does once and thread-safely.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final NorsaNexManager instance = new NorsaNexManager();
    }
}
