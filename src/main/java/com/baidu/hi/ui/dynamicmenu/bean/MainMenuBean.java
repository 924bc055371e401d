/*
 * Holds one entry of the main navigation menu, built either from string fields through the
 * converting constructors or from JSON through the annotated fields and setters. Identity rests on
 * type and key only, so equals and hashCode ignore rank, url and the flags. compareTo orders
 * entries by rank alone, so sorting and set membership look at different fields of the same bean.
 */
package com.baidu.hi.ui.dynamicmenu.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.BaseBean;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LogUtil;

import java.util.Objects;

public class MainMenuBean extends BaseBean implements Comparable<MainMenuBean>, Cloneable {
    @JSONField(name = "type")
    private String type;

    @JSONField(name = "key")
    private String key;

    @JSONField(name = "url")
    private String url;

    @JSONField(name = "rank")
    private int rank;

    @JSONField(name = "focus")
    private boolean focus;

    /**
     * Defaults to CORP_ALL for beans made by the no-argument constructor; the string constructors
     * overwrite it with whatever corpId they receive, null included.
     */
    @JSONField(name = "corp_id")
    private String corpId = NaviConstant.CORP_ALL;

    @JSONField(name = "appid")
    private int appId;

    @JSONField(name = "need_auth")
    private boolean needAuth;

    /**
     * Has no JSONField mapping and no constructor sets it, so it stays null until setAssistantInfo
     * is called.
     */
    private AiAssistantInfo assistantInfo;

    public MainMenuBean() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MainMenuBean that = (MainMenuBean) o;
        // Two beans with the same type and key are equal even when rank, url or flags differ,
        // which matches hashCode hashing the same two fields.
        return (type.equals(that.type)
                && key.equals(that.key));
    }

    @NonNull
    @Override
    public MainMenuBean clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same AiAssistantInfo instance
        // with the original.
        return (MainMenuBean) super.clone();
    }

    @Override
    public int compareTo(MainMenuBean o) {
        // Ascending by rank, so rank 1 sorts before rank 5, and an entry whose rank failed to
        // parse holds Integer.MAX_VALUE and sorts last. Different entries with equal ranks compare
        // as 0.
        return Integer.compare(rank, o.rank);
    }

    public MainMenuBean(String type,
                        String key,
                        String rank,
                        String focus,
                        @Nullable String appId,
                        String corpId) {
        // Delegates with an empty url and needAuth "0", which is not AUTH_ON, so beans from this
        // constructor always have needAuth false.
        this(type, key, "", rank, focus, appId, corpId, "0");
    }

    public MainMenuBean(@NonNull String type,
                        @NonNull String key,
                        @NonNull String url,
                        @NonNull String rank,
                        String focus,
                        @Nullable String appId,
                        String corpId,
                        String needAuth) {
        this.type = type;
        this.key = key;
        this.url = url;
        try {
            this.rank = Integer.parseInt(rank);
        } catch (NumberFormatException e) {
            // A rank such as "abc" becomes Integer.MAX_VALUE, pushing the entry to the end of a
            // rank sort instead of failing construction.
            this.rank = Integer.MAX_VALUE;
            LogUtil.e(getClass().getSimpleName(), "Invalid rank!", e);
        }

        // A null appId leaves the field at its default 0, while a non-numeric one becomes
        // Integer.MAX_VALUE.
        if (appId != null) {
            try {
                this.appId = Integer.parseInt(appId);
            } catch (NumberFormatException e) {
                this.appId = Integer.MAX_VALUE;
                LogUtil.e(getClass().getSimpleName(), "Invalid appId!", e);
            }
        }

        // Only the exact string "1" turns focus on; "0", null or any other value gives false.
        this.focus = NaviConstant.FLAG_ON.equals(focus);

        this.corpId = corpId;

        // Same rule as focus: needAuth is true only for the string "1".
        this.needAuth = NaviConstant.AUTH_ON.equals(needAuth);
    }

    public int getAppId() {
        return appId;
    }

    public AiAssistantInfo getAssistantInfo() {
        return assistantInfo;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getKey() {
        return key;
    }

    public int getRank() {
        return rank;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, key);
    }

    public boolean isFocus() {
        return focus;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAssistantInfo(AiAssistantInfo assistantInfo) {
        this.assistantInfo = assistantInfo;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    @NonNull
    public String toString() {
        return "MainMenuEntity{"
                + "type='" + type + '\''
                + ", key='" + key + '\''
                + ", url='" + url + '\''
                + ", rank=" + rank
                + ", focus=" + focus
                + ", corpId=" + corpId
                + ", appId=" + appId
                + ", needAuth=" + needAuth
                + ", assistantInfo=" + assistantInfo
                + '}';
    }
}
