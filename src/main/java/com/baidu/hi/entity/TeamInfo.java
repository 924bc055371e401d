/*
 * Plain holder for one contact team's id, name, counts, sort index and display name; toString
 * leaves out sortIndex and maxMembers.
 */
package com.baidu.hi.entity;

/**
 * 分组信息
 */
public class TeamInfo {

    public long teamId;
    public String teamName;
    public int totalCount;
    public int sortIndex;
    public String displayName;
    public int maxMembers;

    @Override
    public String toString() {
        return "teamId=" + teamId + ",teamName=" + teamName + ",totalCount=" + totalCount + ",displayName="
                + displayName;
    }
}
