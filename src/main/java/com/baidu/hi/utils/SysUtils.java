/*
 * Reads Android system properties by running the getprop command and reading its first output
 * line, and uses them or Build.MANUFACTURER to tell a few device vendors apart. getMiuiVersionName
 * and getSystemProperty each start a new process on every call; the vendor checks call
 * getSystemProperty or read Build fields.
 */
package com.baidu.hi.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SysUtils {
    public final static String LOG_TAG = "SysUtils";

    /**
     * 获得MIUI 版本名称
     *
     * @return MIUI 版本名称V6,V7
     */
    public static String getMiuiVersionName() {
        String line,romVersion = null;
        BufferedReader input = null;
        try {
            // Only the first output line is read; an IOException leaves romVersion null, while
            // other exceptions are not caught here.
            Process p = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
            romVersion = line;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The finally closes the reader when readLine threw; after the normal close in the
            // try, this second close has no further effect.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return romVersion;
    }

    /**
     * 获取系统systemProperties参数值
     *
     * @param propName 系统参数名
     * @return 参数值，读取失败时为null
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtil.e(LOG_TAG, "Unable to read sysprop " + propName, ex);
            return null;
        } catch (Exception e){
            LogUtil.v(LOG_TAG, "SysUtils::getSystemProperty::Exception " + e.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line;
    }

    /**
     * 判断是否华为机型
     */
    public static boolean isHuawei() {
        String huaweiVersionCode = SysUtils.getSystemProperty(PROP_PRODUCT_MODEL);
        // Case-sensitive substring test on the model property: a model containing "HUAWEI" in
        // capitals matches, one reported in lower case does not, and a failed read gives false.
        if (huaweiVersionCode != null && huaweiVersionCode.contains(HUAWEI_BRAND)) {
            return true;
        }
        return false;
    }

    /**
     * 判断手机是否小米
     */
    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison, unlike isMeizu, which ignores case.
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    public static boolean isMeizu() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    /**
     * 判断是否vivo（存在vivo os版本属性）
     */
    public static boolean isVivo() {
        // Any non-empty value counts as vivo; a missing property or a failed read gives false.
        String vivoVersion = getSystemProperty(PROP_VIVO_OS_VERSION);
        return !TextUtils.isEmpty(vivoVersion);
    }

    // Android系统属性
    public static final String PROP_VIVO_OS_VERSION                                 = "ro.vivo.os.version";

    public static final String PROP_BUILD_ID                                        = "ro.build.id";
    public static final String PROP_BUILD_DISPLAY_ID                                = "ro.build.display.id";

    public static final String PROP_BUILD_DESCRIPTION                               = "ro.build.description";
    public static final String PROP_BUILD_FINGERPRINT                               = "ro.build.fingerprint";

    /**
     * Read by isHuawei.
     */
    public static final String PROP_PRODUCT_MODEL                                   = "ro.product.model";

    public static final String MIUI_BRAND = "MIUI";

    public static final String HUAWEI_BRAND = "HUAWEI";
}
