/*
 * Static helpers for resource packages: parsing ResourceBean lists or single beans from JSON,
 * deciding whether a bean is complete, inside its time window, within client and OS version bounds
 * and in the gray list, and mapping a bean to its unpack directory and its download zip. The
 * checks stack: isValidResource underlies isEffective, which underlies isApplicable, with
 * isValidDownload and isUsable as thin wrappers. Paths come from uniqueId and md5, so packages
 * with one id but different md5 sit side by side until clearPackages deletes those not kept.
 */
package app.webresource;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.FeatureGatesEntity;
import com.baidu.hi.file.util.FileCopyUtil;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.logic.webres.ResourceBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.norsanex.NorsaNexParser;

/**
 * @desc : 资源包工具：解析、有效性判断与本地目录
 */
public class ResourceBeanUtil {
    public static final String TAG = "ResourceBeanUtil";

    /**
     * 特性开关中离线包的名称前缀
     */
    public static final String GATE_PREFIX = "offline_package_";

    /**
     * 解析云端下发数据中 key 对应的资源列表，每项的 uniqueId 取 id
     */
    public static List<ResourceBean> parseList(String id, String data, String key) {
        // An empty list, never null, is returned for empty data, a missing key or array, or a
        // parse error.
        List<ResourceBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(data)) {
            return list;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            JSONArray array = json == null ? null : json.getJSONArray(key);
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.size(); i++) {
                // Null entries in the array are skipped.
                ResourceBean bean = array.getObject(i, ResourceBean.class);
                if (bean != null) {
                    // Every parsed bean gets id as its uniqueId, replacing any value from the
                    // JSON.
                    bean.uniqueId = id;
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // Beans added before the failing entry stay in the returned list.
            LogUtil.e(TAG, "parseList error: " + id, e);
        }
        return list;
    }

    /**
     * 由特性开关内容生成资源包，开关未生效或内容不完整时返回 null
     */
    public static ResourceBean fromFeatureGate(FeatureGatesEntity entity) {
        if (entity == null) {
            return null;
        }
        String content = entity.valueForFeatureGates();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            ResourceBean bean = JSON.parseObject(content, ResourceBean.class);
            // A bean that parses but lacks md5 or url is rejected.
            if (!isValidResource(bean)) {
                return null;
            }
            String name = entity.getName();
            // Fills uniqueId only when the JSON gave none, e.g. gate name offline_package_chat
            // gives chat, while a name without the prefix is used whole.
            if (TextUtils.isEmpty(bean.uniqueId) && name != null) {
                bean.uniqueId = name.startsWith(GATE_PREFIX) ? name.substring(GATE_PREFIX.length()) : name;
            }
            return bean;
        } catch (Exception e) {
            LogUtil.e(TAG, "fromFeatureGate error: " + entity.getName(), e);
            return null;
        }
    }

    public static ResourceBean fromFeatureGates(FeatureGatesEntity entity) {
        // Alias of fromFeatureGate.
        return fromFeatureGate(entity);
    }

    /**
     * 有md5和下载地址的资源包
     */
    public static boolean isValidResource(ResourceBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.md5) && !TextUtils.isEmpty(bean.url);
    }

    /**
     * 记录中的待下载资源包是否有效
     */
    public static boolean isValidDownload(ResourceBean bean) {
        return isValidResource(bean) && isEffective(bean);
    }

    /**
     * 资源包完整且在生效时间内（时间单位为秒，0 表示不限）
     */
    public static boolean isEffective(ResourceBean bean) {
        if (!isValidResource(bean)) {
            return false;
        }
        // The server time is divided by 1000 so it compares in seconds, the unit of startTime and
        // endTime.
        long current = ServerTimeSync.getInstance().getServerTime() / 1000;
        // A start of 0 or less means no lower bound; with start 1000 and now 999 the bean is not
        // yet effective.
        if (bean.startTime > 0 && current < bean.startTime) {
            return false;
        }
        // The end bound is inclusive: end 2000 at now 2000 is still effective, and an end of 0 or
        // less never expires.
        return bean.endTime <= 0 || current <= bean.endTime;
    }

    /**
     * 生效且满足客户端版本与系统版本范围
     */
    public static boolean isApplicable(ResourceBean bean) {
        if (!isEffective(bean)) {
            return false;
        }
        String appVersion = Utils.getVersionName(Utils.VersionScene.Others);
        // Each version bound applies only when set; a client version below the minimum fails.
        if (!TextUtils.isEmpty(bean.appVersionMin)
                && NorsaNexParser.compareVersions(appVersion, bean.appVersionMin) < 0) {
            return false;
        }
        if (!TextUtils.isEmpty(bean.appVersionMax)
                && NorsaNexParser.compareVersions(appVersion, bean.appVersionMax) > 0) {
            return false;
        }
        // The OS side compares the API level as a string, e.g. "30", so the OS bounds are read as
        // API levels.
        String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(bean.osVersionMin)
                && NorsaNexParser.compareVersions(osVersion, bean.osVersionMin) < 0) {
            return false;
        }
        // Maximum bounds are inclusive, so a version equal to the maximum passes.
        return TextUtils.isEmpty(bean.osVersionMax)
                || NorsaNexParser.compareVersions(osVersion, bean.osVersionMax) <= 0;
    }

    public static boolean isUsable(ResourceBean bean) {
        return isApplicable(bean);
    }

    /**
     * 未设置灰度名单的资源对所有人生效，否则需在名单内
     */
    public static boolean isGrayHit(ResourceBean bean) {
        // A null or empty gray list matches every user; otherwise the bean's own membership check
        // decides.
        if (bean.grayImIdList == null || bean.grayImIdList.isEmpty()) {
            return true;
        }
        return bean.inGrayImIdList();
    }

    /**
     * 资源包解压目录：res_runtime/uniqueId/md5
     */
    public static String getResourceDir(Context context, ResourceBean bean) {
        // e.g. uniqueId chat and md5 ab12 give runtime/chat/ab12; a new md5 gets its own directory
        // beside the old one.
        File dir = new File(ResourcePaths.runtimeDir(context), bean.uniqueId + File.separator + bean.md5);
        return dir.getAbsolutePath();
    }

    public static String getResourcePath(Context context, ResourceBean bean) {
        // getResourcePath, getLocalPath and getDirectory all return the same directory as
        // getResourceDir.
        return getResourceDir(context, bean);
    }

    public static String getLocalPath(Context context, ResourceBean bean) {
        return getResourceDir(context, bean);
    }

    public static String getDirectory(Context context, ResourceBean bean) {
        return getResourceDir(context, bean);
    }

    /**
     * 资源包下载文件：res_tmp/uniqueId_md5.zip
     */
    public static String getDownloadPath(Context context, ResourceBean bean) {
        // A flat file in the tmp directory, e.g. chat_ab12.zip for uniqueId chat and md5 ab12.
        return new File(ResourcePaths.tmpDir(context), bean.uniqueId + "_" + bean.md5 + ".zip").getAbsolutePath();
    }

    /**
     * 解压目录存在且非空即视为已下载
     */
    public static boolean isDownloaded(Context context, ResourceBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.md5)) {
            return false;
        }
        File dir = new File(getResourceDir(context, bean));
        // list() gives null for a missing path or a plain file, which counts as not downloaded, as
        // does an empty directory.
        String[] names = dir.list();
        return dir.isDirectory() && names != null && names.length > 0;
    }

    /**
     * 删除 uniqueId 下 md5 不在保留集合中的资源包目录
     */
    public static void clearPackages(String uniqueId, Set<String> keepMd5s) {
        // Uses the application instance as context, since no context is passed in.
        File dir = new File(ResourcePaths.runtimeDir(HiApplication.getInstance()), uniqueId);
        File[] packages = dir.listFiles();
        if (packages == null) {
            return;
        }
        for (File pkg : packages) {
            // Entry names are matched against md5 values, following the uniqueId/md5 layout; an
            // empty keep set deletes every entry under uniqueId.
            if (!keepMd5s.contains(pkg.getName())) {
                LogUtil.d(TAG, "clearPackages: " + pkg.getAbsolutePath());
                FileCopyUtil.deleteFileRecursively(pkg);
            }
        }
    }
}
