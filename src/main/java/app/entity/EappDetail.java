/*
 * Describes one eapp: its identity by agent id and corp, display text, install and download state,
 * flags, enable status, and a semicolon-separated path that holds the package name and minimum
 * SDK. Equality and hashing use agentId, sorting uses order, and it reports item type 1.
 * Extensions are parsed lazily from extensionsJson and each is stamped with this agent id. The
 * path drives getPackageName and isCompatible, and isCompatible compares the path's minimum SDK
 * with the running device.
 */
package app.entity;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.base.BaseValueSource;

public class EappDetail extends BaseValueSource implements Comparable<EappDetail>, Cloneable {

    /**
     * agent_id
     */
    public long agentId;

    /**
     * 公司id
     */
    public long corpId;

    /**
     * 排序顺序
     */
    public long order;

    /**
     * 最近打开时间
     */
    public long lastOpenTime = 0;

    /**
     * eapp的名字
     */
    public String name;

    /**
     * eapp的别名
     */
    public String alias = "";

    /**
     * eapp的描述
     */
    public String description;

    /**
     * 介绍
     */
    public String introduction;

    /**
     * eapp 开发商
     */
    public String developer;

    /**
     * 下载进度
     */
    public int progress = 0;

    /**
     * icon 地址
     */
    public String iconUrl;

    public int priority;

    /**
     * A bit field whose lowest bit is tested by isFlagBitClear through FLAG_BIT_CLEAR.
     */
    public long flags;

    /**
     * 是否已安装
     */
    public boolean installed;

    /**
     * 是否有新版本
     */
    public boolean hasNew;

    /**
     * eapp类型
     */
    public int type;

    /**
     * 域名
     */
    public String domain = "";

    /**
     * 位置
     */
    public int position;

    /**
     * 应用version code
     */
    public int version;

    public int platform;

    public boolean pinned;

    /**
     * 启用状态, 1 为启用
     */
    public int enableStatus;

    /**
     * 应用创建时间
     */
    public long createTime;

    /**
     * 应用安装的时间
     */
    public long installTime;

    /**
     * Values 3 and 4 make isCompatible return true without looking at path.
     */
    public int installType;
    public long fileSize;
    public long updateTime;
    public int mode;
    /**
     * eapp的下载链接
     */
    public String downloadUrl;
    /**
     * Stays null until getExtensions builds it from extensionsJson and caches it.
     */
    public List<EappExtensionEntity> extensions;
    /**
     * The source text for extensions. Changing it after getExtensions has run leaves the cached
     * list unchanged.
     */
    public String extensionsJson;
    /**
     * 排序
     */
    public int rank;
    /**
     * 以 ; 分隔: [0] 包名, [2] 最低 SDK 版本
     */
    public String path = "a";

    /**
     * eapp 搜索关键字
     */
    @JSONField(name = "search_tags")
    public String searchTags;

    public long getFlags() {
        return flags;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    /** Whether the app is in the common class (spec class 1), as EappLogic files common apps. */
    public boolean isCommonApp() {
        return enableStatus == EappCategoryJsonEntity.SPEC_CLASS_COMMON;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * ActiveEappManager.setProgress writes this on the detail stored under this detail's agent id.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getProgress() {
        return progress;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setExtensionsJson(String extensionsJson) {
        this.extensionsJson = extensionsJson;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVersion() {
        return version;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDescription() {
        return description;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getInstallTime() {
        return installTime;
    }

    public int getInstallType() {
        return installType;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    /**
     * Returns 1, while EappCategory returns 2, so the two item kinds report different types.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public int getPlatform() {
        return platform;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }


    public boolean isPinned() {
        return pinned;
    }

    public long getAgentId() {
        return agentId;
    }

    /**
     * Only status 1 counts as enabled; 0 and every other value count as disabled.
     */
    public boolean isEnabled() {
        return enableStatus == 1;
    }

    /**
     * Objects.hashCode boxes agentId into a Long, which yields Long.hashCode(agentId). That
     * matches equals, which compares agentId.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(agentId);
    }

    /**
     * Two details with the same agentId are equal whatever their other fields hold, so collections
     * treat a newer copy of the same app as the same element.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof EappDetail) {
            return ((EappDetail) other).getAgentId() == getAgentId();
        }
        return super.equals(other);
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getType() {
        return type;
    }

    public long getCorpId() {
        return corpId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public int getMode() {
        return mode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public long getOrder() {
        return order;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Returns true when the lowest flag bit is not set. Flags 2 gives true, flags 3 gives false,
     * and the default 0 gives true.
     */
    public boolean isFlagBitClear() {
        return (flags & FLAG_BIT_CLEAR) != FLAG_BIT_CLEAR;
    }


    public void setOrder(long order) {
        this.order = order;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public int getPosition() {
        return position;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setSearchTags(String searchTags) {
        this.searchTags = searchTags;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Casts the result of super.clone(). The class implements Cloneable, which Object.clone
     * requires so it does not throw CloneNotSupportedException.
     */
    @NonNull
    @Override
    public EappDetail clone() throws CloneNotSupportedException{
        return (EappDetail) super.clone();
    }

    /**
     * Parses extensionsJson on the first call and caches the list. When parsing yields null, an
     * empty list is kept instead, so the result is never null. Each parsed entity gets this
     * detail's agentId as it is at that moment, and a later setAgentId does not reach them.
     */
    public List<EappExtensionEntity> getExtensions() {
        if (extensions == null) {
            extensions = JSON.parseArray(extensionsJson, EappExtensionEntity.class);
            if (extensions == null) {
                extensions = new ArrayList<>();
            }
            for (EappExtensionEntity entity : extensions) {
                entity.setAgentId(agentId);
            }
        }
        return extensions;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getExtensionsJson() {
        return extensionsJson;
    }

    public String getSearchTags() {
        return searchTags;
    }

    /**
     * Install types 3 and 4 pass at once. Otherwise the path needs at least three ;-separated
     * parts, and the third part is read as the minimum SDK. For example, "com.x;y;21" gives true
     * on a device at SDK 26 and false at SDK 19. The default path "a" has one part, so it gives
     * false. A non-numeric third part makes parseInt throw NumberFormatException.
     */
    public boolean isCompatible() {
        if (installType == 3 || installType == 4) {
            return true;
        }

        if (TextUtils.isEmpty(path) || path.split(";").length <= 2) {
            return false;
        }

        int currMinSdk = Build.VERSION.SDK_INT;
        int remoteMinSdk = Integer.parseInt(path.split(";")[2]);
        return currMinSdk >= remoteMinSdk;
    }

    /**
     * Orders by the order field alone through Utils.compareLongs. Details with equal order compare
     * as 0 even when their agent ids differ.
     */
    @Override
    public int compareTo(@NonNull EappDetail that) {
        return Utils.compareLongs(getOrder(), that.getOrder());
    }

    /**
     * Returns the text before the first ';', or the whole path when it has no ';'. So "com.x;1;21"
     * gives "com.x" and the default "a" gives "a". A null path gives an empty string.
     */
    public String getPackageName() {
        if (path != null) {
            try {
                return path.split(";")[0];
            } catch (Exception e) {
                LogUtil.e("getPackageName", "getPackageName split error");
            }
        }
        return "";
    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Shows only the name, order and domain; agentId is left out.
     */
    @Override
    public String toString() {
        return "{" +
                "name->" + name +
                " order->" + order +
                " domain->" + domain +
                '}';
    }

    /**
     * Masks the lowest bit of flags for isFlagBitClear.
     */
    private static final long FLAG_BIT_CLEAR = 1L;

    public int maxCount;

}
