/*
 * Carries one change for a listed conference into VoipBarEntry.applyUpdate: either a rename, or
 * member additions or removals together with new joined and total counts.
 */
package com.baidu.hi.voice.record.notification;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.List;

public class BarEntityUpdateInfo {

    public int totalCount;
    public int joinedCount;
    public boolean resetFlag = false;
    public ACTION action;
    public String confName;
    public long confId;
    public List<ConferenceMember> members;

    public enum ACTION{
        UNDEFINE,
        REMOVE_MEMBER,
        MEMBER_JOIN,
        ADD_MEMBER,
        CONF_NAME_CHANGE
    }
}
