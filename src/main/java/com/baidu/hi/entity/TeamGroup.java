/*
 * Pairs a team id and name with its list of Group entries. The list is stored and returned as the
 * same reference, so changes made through it are seen by every holder. Nothing is validated on
 * construction.
 */
package com.baidu.hi.entity;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 分组
 */
public class TeamGroup {
    /**
     * 分组id
     **/
    public int teamId;

    /**
     * 分组名称
     **/
    public String teamName;

    /**
     * 群组列表
     **/
    public List<Group> children;

    public TeamGroup(int teamId, String teamName, List<Group> children) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.children = children;
    }

    public List<Group> getChildren() {
        return children;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setChildren(List<Group> children) {
        this.children = children;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("teamId->").append(teamId).append(" ");
        builder.append("teamName->").append(teamName).append(" ");
        // Prints only the child count, 0 when children is null, not the groups themselves.
        builder.append("teamChildCount->").append(children != null ? children.size() : 0);
        return builder.toString();
    }
}
