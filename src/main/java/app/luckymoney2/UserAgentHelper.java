/*
 * Builds a user-agent string once and caches it in a volatile static with double-checked locking.
 * Later calls return the same string whatever context they pass.
 */
package app.luckymoney2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.hi.utils.Utils;

import app.config10.DisplayConfig;

public class UserAgentHelper {

    public static volatile String sCachedUserAgent;

    public static String getUserAgent(Context context) {
        if (sCachedUserAgent == null) {
            synchronized (UserAgentHelper.class) {
                if (sCachedUserAgent == null) {
                    String version = null;
                    // 设置system版本号
                    if (context != null) {
                        version = Utils.getVersionName(Utils.VersionScene.Others);
                    }
                    if (TextUtils.isEmpty(version)) {
                        version = "5.0.0.0";
                    }
                    int lastPointIndex = version.lastIndexOf('.');
                    String shortVer = lastPointIndex >= 0 ? version.substring(0, lastPointIndex) : version;
                    // Baidu Hi-5.0.3.0-Android-hi_<屏幕宽>_<屏幕高>_<手机型号>_
                    // <SDK_INT编号>_<系统版本号>_<当前版本号去掉尾数>_<当前版本号>
                    sCachedUserAgent = "Baidu Hi-5.0.3.0-Android-hi_"
                            + DisplayConfig.getInstance().getScreenWidth() + "_" + DisplayConfig.getInstance()
                            .getScreenHeight() + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE +
                            "_" + shortVer + "_" + version;
                }
            }
        }
        return sCachedUserAgent;
    }
}
