/*
 * Holds one issued command: its IssueCommandType, a ContentEntity payload, a type string, a
 * platform number and a trace id.
 */
package app.entity;

import com.baidu.hi.eapp.entity.IssueCommandType;

public class IssueCommandEntity {
    /**
     * This class never applies DEFAULT_PLAT to plat; a new instance has plat 0 until setPlat is
     * called.
     */
    public static final int DEFAULT_PLAT = 8;
    public IssueCommandType commandType;
    public ContentEntity contentEntity;
    public String type;
    public int plat;
    public String traceId;

    public IssueCommandType getCommandType() {
        return commandType;
    }

    public ContentEntity getContentEntity() {
        return contentEntity;
    }

    public int getPlat() {
        return plat;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getType() {
        return type;
    }

    public void setCommandType(IssueCommandType commandType) {
        this.commandType = commandType;
    }

    public void setContentEntity(ContentEntity contentEntity) {
        this.contentEntity = contentEntity;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field, including the nested contentEntity through its own toString.
        return "IssueCommandEntity [commandType=" + commandType + ", traceId=" + traceId + ", plat=" + plat + ", contentEntity=" + contentEntity + ", type=" + type + "]";
    }
}
