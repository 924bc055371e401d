/*
 * Plain holder for a conference's fixed name together with its mutable topic, description,
 * location, start time and member list.
 */
package live.model;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

public class ConferenceInfo {

    public final String name;
    public long startTime;
    public String location;
    public String topic;
    public String description;
    /**
     * Neither constructor sets this, so it stays null until setMembers; the getter returns the
     * stored list itself.
     */
    public List<ConferenceMember> members;

    public ConferenceInfo(String name, String topic, String description, String location, long startTime) {
        this.name = name;
        this.topic = topic;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
    }

    /**
     * Leaves every other field at its default: null strings and a start time of 0.
     */
    public ConferenceInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getLocation() {
        return location;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    public String getTopic() {
        return topic;
    }

    public String getDescription() {
        return description;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMembers(List<ConferenceMember> members) {
        this.members = members;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
