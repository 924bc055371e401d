/*
 * Groups PersonalListData entries into four separately held lists named profile, extension,
 * general and setting. It is a plain holder with getters, setters and a toString, and it has no
 * logic. Any list stays null until its setter is called.
 */
package com.baidu.hi.frame.personal.entity;

import com.baidu.hi.BaseEntity;

import java.util.List;

public class PersonalData extends BaseEntity {
    private List<PersonalListData> profile;
    private List<PersonalListData> extension;
    private List<PersonalListData> general;
    private List<PersonalListData> setting;

    public List<PersonalListData> getExtension() {
        return extension;
    }

    public List<PersonalListData> getGeneral() {
        return general;
    }

    public List<PersonalListData> getProfile() {
        return profile;
    }

    public List<PersonalListData> getSetting() {
        return setting;
    }

    public void setExtension(List<PersonalListData> extension) {
        this.extension = extension;
    }

    public void setGeneral(List<PersonalListData> general) {
        this.general = general;
    }

    public void setProfile(List<PersonalListData> profile) {
        this.profile = profile;
    }

    public void setSetting(List<PersonalListData> setting) {
        this.setting = setting;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, so one call dumps every entry's
        // fields; a list that was never set prints as null.
        return "PersonalData{" +
                "profile=" + profile +
                ", extension=" + extension +
                ", general=" + general +
                ", setting=" + setting +
                '}';
    }
}
