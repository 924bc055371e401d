/*
 * Plain holder for one link entry copied from a KuLinkInfoT. The converting constructor reads each
 * of the six getters once, so later changes on the source object are not seen here. The string
 * fields may be null; code is an int and defaults to 0.
 */
package app.push.local;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.elveren.KuLinkInfoT;

public class LocalKuLinkInfo {
    @Nullable
    public String agentId;

    public int code;
    @Nullable
    public String icon;
    @Nullable
    public String title;
    @Nullable
    public String type;
    @Nullable
    public String url;

    /**
     * Leaves every string null and code 0 until the setters run.
     */
    public LocalKuLinkInfo() {
    }

    /**
     * The getter for the agent id is spelled getAgentid, with a lowercase "id".
     */
    public LocalKuLinkInfo(
            @NonNull KuLinkInfoT info

    ) {
        this.icon = info.getIcon();
        this.title = info.getTitle();
        this.type = info.getType();
        this.url = info.getUrl();
        this.code = info.getCode();
        this.agentId = info.getAgentid();
    }

    @Nullable
    public String getAgentId() {
        return agentId;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getIcon() {
        return icon;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setAgentId(@Nullable String agentId) {
        this.agentId = agentId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    /**
     * The output lists icon, title, type, url and code; agentId and its value are not printed.
     */
    @Override
    @NonNull
    public String toString() {
        return "LocalKuLinkInfo{" +
                "icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
