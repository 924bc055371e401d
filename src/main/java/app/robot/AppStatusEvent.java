/*
 * A plain mutable holder for one robot_notify event. Every field is public and has a getter and
 * setter, with no checks or defaults beyond Java's own, so a field never set reads as 0 or null.
 * The same values can be changed either directly or through the setters.
 */
package app.robot;

/**
 * A robot_notify event: someone (opUid, opName) changed a group robot or app (type) in a chat.
 */
public class AppStatusEvent {
    /**
     * Which change was made, a robot or an app per the class comment. This class defines no
     * constants for its values.
     */
    public int type;
    public long opUid;
    public String opName;
    /**
     * Together with chatType, identifies the chat where the change was made.
     */
    public long gid;
    public int chatType;
    /**
     * Identify the robot affected; the app-related fields below are separate and may stay unset.
     */
    public long robotImId;
    public String robotName;
    public int corpId;
    public long appAgentId;
    public long agentId;
    public String agentName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getOpUid() {
        return opUid;
    }

    public void setOpUid(long opUid) {
        this.opUid = opUid;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getRobotImId() {
        return robotImId;
    }

    public void setRobotImId(long robotImId) {
        this.robotImId = robotImId;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public int getCorpId() {
        return corpId;
    }

    public void setCorpId(int corpId) {
        this.corpId = corpId;
    }

    public long getAppAgentId() {
        return appAgentId;
    }

    public void setAppAgentId(long appAgentId) {
        this.appAgentId = appAgentId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order for logging. Unset strings print as "null" and
        // unset numbers as 0.
        return "AppStatusEvent{" + "type=" + type + ", " + "opUid=" + opUid + ", " + "opName=" + opName + ", " + "gid=" + gid + ", " + "chatType=" + chatType + ", " + "robotImId=" + robotImId + ", " + "robotName=" + robotName + ", " + "corpId=" + corpId + ", " + "appAgentId=" + appAgentId + ", " + "agentId=" + agentId + ", " + "agentName=" + agentName + '}';
    }
}
