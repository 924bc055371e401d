/*
 * A lazily created singleton, reached through InstanceHolder. load and clear swap the directory
 * and drop the parsed config under the instance lock. loadPersonalData answers from memory or
 * reads and parses personal_config.json on TaskExecutor. When no directory is set it falls back to
 * the built-in copy of the resource.
 */
package resourcecache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.frame.personal.entity.PersonalData;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.webapp.core.webview.zensalio.ZensaLioManager;

import app.webresource.WebResourceManager;

import java.io.File;

/**
 * 资源缓存管理：app_resources_config 资源的目录，以及从中读出的个人页配置
 */
public class ResourceCacheManager {
    public static final String TAG = "ResourceCacheManager";
    public static final String RESOURCE_ID = "app_resources_config";
    public static final String PERSONAL_CONFIG = "personal_config.json";

    private volatile String cachePath;
    private volatile PersonalData personalData;

    public static ResourceCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final ResourceCacheManager INSTANCE = new ResourceCacheManager();
    }

    /**
     * 资源下载完成后记录其目录，已读出的个人页配置作废
     */
    public synchronized void load(String resourceDir) {
        cachePath = resourceDir;
        personalData = null;
    }

    public synchronized void clear() {
        cachePath = null;
        personalData = null;
    }

    public String getCachePath() {
        return cachePath;
    }

    /**
     * 读取个人页配置，isHttpRequire 为 true 时忽略内存中的配置重新读取；回调在后台线程
     */
    public void loadPersonalData(Context context, boolean isHttpRequire, PersonalDataCallback callback) {
        // The volatile field is read once, so the null check and the callback see the same object;
        // on this path the callback runs on the caller's thread.
        PersonalData cached = personalData;
        if (cached != null && !isHttpRequire) {
            callback.onPersonalDataLoaded(cached);
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            // The directory seen at start is kept so that, after reading, the task can tell
            // whether load or clear replaced it meanwhile.
            String path = cachePath;
            String dir = path;
            // With no downloaded directory, the built-in copy of the resource is read, but only if
            // a context was given.
            if (TextUtils.isEmpty(dir) && context != null) {
                dir = WebResourceManager.getInstance().getBuildInPath(context, RESOURCE_ID);
            }
            PersonalData data = null;
            if (!TextUtils.isEmpty(dir)) {
                String text = ZensaLioManager.getInstance().readFileText(dir + File.separator + PERSONAL_CONFIG);
                try {
                    // Empty text or a parse error leaves data null, and that null is still passed
                    // to the callback.
                    data = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, PersonalData.class);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
            synchronized (this) {
                // The config is cached only if the directory is unchanged. For example, if
                // load("/b") ran while "/a" was read, the "/a" config still reaches this callback
                // but is not kept. When the built-in copy was read, path and cachePath are both
                // null, so it is cached.
                if (TextUtils.equals(path, cachePath)) {
                    personalData = data;
                }
            }
            callback.onPersonalDataLoaded(data);
        });
    }

    public interface PersonalDataCallback {
        void onPersonalDataLoaded(PersonalData data);
    }
}
