package app.feature;

import app.norsanex.NorsaNexManager;
import com.baidu.hi.HiApplication;

/**
 * 功能开关基础类
 * 提供通用的功能开关查询方法
 */
public class FeatureFlagBase {
    
    /**
     * 通用功能开关检查
     * @param key 功能开关key
     * @return 是否启用该功能
     */
    public static boolean isFeatureEnabled(String key) {
        // Nothing is cached in this class, so every call asks the manager again and gets its
        // current answer.
        return NorsaNexManager.getInstance(HiApplication.getInstance().getApplicationContext())
                .isEnabled(key);
    }
}
