/*
 * Holds a mutable conference snapshot on top of CountHolder's count and seq: a conference id, an
 * enabled flag and a conference list. All of these are set and read through plain accessors and
 * start as 0, false and null.
 */
package app.multimedia;

import com.baidu.hi.voice.entities.Conference;

import java.util.List;

public class ConferenceSnapshot extends CountHolder {
    public long conferenceId;
    public boolean enabled;
    public List<Conference> conferences;

    public ConferenceSnapshot() {
    }

    public List<Conference> getConferences() {
        return conferences;
    }

    public void setConferences(List<Conference> conferences) {
        this.conferences = conferences;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(long conferenceId) {
        this.conferenceId = conferenceId;
    }
}
