/*
 * Plain group record with an id, type, team name, member total and display name. Its getters and
 * setters store values unchecked, and toString lists them for logging.
 */
package com.baidu.hi.entity;

public class GroupInfo2 {
    /**
     * The kinds listed skip 3. Nothing here ties these constants to the type field or checks type
     * against them.
     */
    public static final int GROUP_KIND_0 = 0;
    public static final int GROUP_KIND_1 = 1;
    public static final int GROUP_KIND_2 = 2;
    public static final int GROUP_KIND_4 = 4;
    public static final int GROUP_KIND_5 = 5;
    public static final int GROUP_KIND_6 = 6;
    public static final int GROUP_KIND_7 = 7;
    public static final int GROUP_KIND_8 = 8;
    public static final int GROUP_KIND_9 = 9;

    public String displayName;

    public String teamName;
    public long groupId;
    public int type;
    /**
     * Set only by callers; nothing here counts members to derive it.
     */
    public int totalCount;

    public String getDisplayName() {
        return displayName;
    }

    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * type is left out of the string.
     */
    @Override
    public String toString() {
        return "groupId=" + groupId + ",teamName=" + teamName + ",totalCount=" + totalCount + ",displayName=" + displayName;
    }
}
