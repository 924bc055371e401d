/*
 * A bean for one robot search hit: its id, name and logo.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A robot found by the search.
 */
public class RobotItemJsonEntity extends BaseJsonEntity {
    /**
     * A long that stays 0 when never set.
     */
    private long robotImid;
    private String name;
    private String logo;

    public long getRobotImid() {
        return robotImid;
    }

    public void setRobotImid(long robotImid) {
        this.robotImid = robotImid;
    }

    public String getName() {
        // May be null when the key is absent.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        // Returned as received. Nothing here checks its form.
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
