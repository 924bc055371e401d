/*
 * Mutable holder for one event: source, key, target, a type string, a timestamp and text content.
 * It also carries at most one payload of each kind: an AppStatusEvent, an IssueCommandEntity, a
 * ConvertMessage and a CorpAuthEntity extra.
 */
package app.entity;

import androidx.annotation.Nullable;

import app.robot.AppStatusEvent;
import app.convert.ConvertMessage;

public class EventEntity {
    public String source;
    public String key;
    public String target;
    public String type;
    public long timestamp;
    public String content;
    public AppStatusEvent robotNotifyEntity;
    public IssueCommandEntity commandEntity;
    public ConvertMessage convertWikiEntity;
    public CorpAuthEntity extra;

    public String getContent() {
        return content;
    }

    public IssueCommandEntity getCommandEntity() {
        return commandEntity;
    }

    public ConvertMessage getConvertWikiEntity() {
        return convertWikiEntity;
    }

    @Nullable
    public CorpAuthEntity getExtra() {
        return extra;
    }

    public String getKey() {
        return key;
    }

    public String getTarget() {
        return target;
    }

    public AppStatusEvent getRobotNotifyEntity() {
        return robotNotifyEntity;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    /**
     * No setter validates its argument; each stores it as given, null included.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCommandEntity(IssueCommandEntity commandEntity) {
        this.commandEntity = commandEntity;
    }

    public void setConvertWikiEntity(ConvertMessage convertWikiEntity) {
        this.convertWikiEntity = convertWikiEntity;
    }

    public void setExtra(CorpAuthEntity extra) {
        this.extra = extra;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setRobotNotifyEntity(AppStatusEvent robotNotifyEntity) {
        this.robotNotifyEntity = robotNotifyEntity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The output omits target, content and extra.
        return "EventEntity [source=" + source + ", type=" + type + ", key=" + key + ", timestamp=" + timestamp + ", commandEntity=" + commandEntity + ", robotNotifyEntity=" + robotNotifyEntity + ", convertWikiEntity=" + convertWikiEntity + "]";
    }
}
