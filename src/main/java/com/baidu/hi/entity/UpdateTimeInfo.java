/*
 * Carries the server timestamps of the last contact-data queries (user info, teams, block list,
 * friends, groups and topics). It is filled field by field or copied from a TimestampResponse.
 */
package com.baidu.hi.entity;

import app.response.TimestampResponse;

/**
 * 更新时间戳信息类
 */
public class UpdateTimeInfo {

    /** 查询好友信息的时间戳 */
    public long queryUserTime;
    /** 查询分组信息的时间戳 */
    public long teamTime;
    /** 查询黑名单的时间戳 */
    public long blockTime;
    /** 查询好友列表的时间戳 */
    public long friendTime;
    /** 查询群组的时间戳 */
    public long groupTime;
    /** 查询圈子的时间戳 */
    public long topicTime;

    /**
     * Leaves every timestamp at 0.
     */
    public UpdateTimeInfo() {
    }

    /**
     * Copies all six values, with the response's userTime landing in queryUserTime; a null
     * response throws NullPointerException on the first read.
     */
    public UpdateTimeInfo(TimestampResponse response) {
        this.teamTime = response.teamTime;
        this.friendTime = response.friendTime;
        this.blockTime = response.blockTime;
        this.groupTime = response.groupTime;
        this.queryUserTime = response.userTime;
        this.topicTime = response.topicTime;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("UpdateTime [");
        builder.append("queryUserTime=" + queryUserTime + ", ");
        builder.append("getTeamTime=" + teamTime + ", ");
        builder.append("getBlockTime=" + blockTime + ", ");
        builder.append("getFriendTime=" + friendTime + ", ");
        builder.append("getGroupTime=" + groupTime + ", ");
        builder.append("getTopicTime=" + topicTime);
        builder.append("]");
        return builder.toString();
    }
}
