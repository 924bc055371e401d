/*
 * Holds one web resource package as fastjson reads it from the JSON keys named in its JSONField
 * annotations: where to fetch it, its validity window, version ranges and download options.
 * Equality and hash depend only on md5, so hash-based collections treat two beans with the same
 * md5 as one resource. inGrayImIdList checks the logged-in account's imid against the gray list,
 * and forceUseOnline reads the force flag.
 */
package com.baidu.hi.logic.webres;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.entity.User;

import java.util.List;
import java.util.Locale;

import account2.AccountManager2;

public class ResourceBean extends ArHolderA {
    /**
     * 资源包的md5值
     */
    @JSONField(name = "md5")
    public String md5;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "from")
    public long startTime;

    @JSONField(name = "to")
    public long endTime;

    @JSONField(name = "JS_SDK_min")
    public int jsSdkMin;

    @JSONField(name = "JS_SDK_max")
    public int jsSdkMax;

    @JSONField(name = "NA_version_min")
    public String appVersionMin;

    @JSONField(name = "NA_version_max")
    public String appVersionMax;

    @JSONField(name = "OS_version_min")
    public String osVersionMin;

    @JSONField(name = "OS_version_max")
    public String osVersionMax;

    @JSONField(name = "pw")
    public String pw;

    @JSONField(name = "corpId")
    public String corpId;

    /**
     * Has no JSONField annotation, so fastjson maps it under its own name; forceUseOnline treats
     * only the value 1 as forced.
     */
    public int force;

    @JSONField(name = "auto_clear")
    public int autoClear;

    @JSONField(name = "priority")
    public int priority;

    /**
     * 是否仅在 WIFI 下下载
     */
    @JSONField(name = "wifi_only")
    public int wifiOnly;

    /**
     * 下载文件名称
     */
    @JSONField(name = "file_name")
    public String fileName;

    /**
     * 是否允许手动下载（1 表示允许手动下载）
     */
    @JSONField(name = "manual_download")
    public int manualDownload;

    /**
     * 唯一标识
     */
    public String uniqueId;

    /**
     * 灰度策略, 可能同时生效的imid集合
     */
    @JSONField(name = "gray_imids")
    public List<String> grayImIdList;

    /**
     * 本地资源类型
     */
    public String localResourceType;

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two beans are equal when their md5 strings match, and TextUtils.equals counts two nulls
        // as a match; any other object is left to the superclass's equals.
        if (obj instanceof ResourceBean) {
            ResourceBean resourceBean = (ResourceBean) obj;
            return TextUtils.equals(this.md5, resourceBean.md5);
        }
        return super.equals(obj);
    }

    /**
     * 灰度策略，是否在可使用集合中
     *
     * @return true 可用； false不可用
     */
    public boolean inGrayImIdList() {
        // A missing or empty list means no gray rollout applies, so the bean is reported as not
        // usable.
        if (grayImIdList == null || grayImIdList.isEmpty()) {
            return false;
        }
        User self = AccountManager2.getInstance().getNowUser();
        // With no logged-in user the lookup uses imid 0, so only an entry "0" could match.
        long imid = self == null ? 0 : self.imid;
        // The list holds strings, so the numeric imid is turned into text first; imid 12345
        // matches the entry "12345".
        return grayImIdList.contains(String.valueOf(imid));
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only url, md5, pw and the JS SDK range, one field per line.
        return String.format(Locale.getDefault(),
                "ResourceBean{url=%s,\nmd5=%s,\npw=%s,\njsSdkMin=%d,\njsSdkMax=%d}",
                url, md5, pw, jsSdkMin, jsSdkMax);
    }

    /**
     * 是否强制使用在线资源
     */
    public boolean forceUseOnline() {
        // Only the exact value 1 counts; 0 or any other number means not forced.
        return force == 1;
    }

    public void setForce(int isForceUse) {
        this.force = isForceUse;
    }

    public int getForce(){
        return force;
    }

    public int getManualDownload() {
        return manualDownload;
    }

    public void setManualDownload(int isAllowManualDownLoad) {
        this.manualDownload = isAllowManualDownLoad;
    }



    @Override
    public int hashCode() {
        // The hash follows md5, so beans with the same md5 (or both null) give the same
        // hash.
        return md5 == null ? 0 : md5.hashCode();
    }
}
