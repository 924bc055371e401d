/*
 * Parcelable carrier of app parameters. The Parcel constructor reads nine fields and writeToParcel
 * writes the same nine, and CREATOR wraps that constructor for the framework. Only setters are
 * public, so code holding a PluginParam can't read its fields through this class. Adding, removing
 * or reordering a field means changing both methods in the same way; otherwise every field after
 * the change is read from the wrong position.
 */
package com.baidu.hi.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主进程交给插件进程的应用参数（经IPluginCommonService.getParm跨进程传递）。
 */
public class PluginParam implements Parcelable {

    private long agentId;
    private long appAgentId;
    private long corpId;
    private String description;
    private long lm;
    private String logo;
    private String name;
    private long puid;
    private int type;

    /**
     * Empty constructor for the sending side, which fills the fields through the setters before
     * parceling.
     */
    public PluginParam() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PluginParam(Parcel in) {
        agentId = in.readLong();
        appAgentId = in.readLong();
        corpId = in.readLong();
        description = in.readString();
        lm = in.readLong();
        logo = in.readString();
        name = in.readString();
        puid = in.readLong();
        type = in.readInt();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework finds it by that
     * name when it unmarshals.
     */
    public static final Creator<PluginParam> CREATOR = new Creator<PluginParam>() {
        @Override
        public PluginParam createFromParcel(Parcel in) {
            return new PluginParam(in);
        }

        @Override
        public PluginParam[] newArray(int size) {
            return new PluginParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(agentId);
        dest.writeLong(appAgentId);
        dest.writeLong(corpId);
        dest.writeString(description);
        dest.writeLong(lm);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeLong(puid);
        // type is written last, as an int, so readInt must stay the last read in the Parcel
        // constructor.
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setAppAgentId(long appAgentId) {
        this.appAgentId = appAgentId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLm(long lm) {
        this.lm = lm;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPuid(long puid) {
        this.puid = puid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
