package com.baidu.hi.eapp.logic;

import app.feature.MeetingToggles;

/**
 * Which parts of the search the user may use: the organisation (staff) search needs an
 * authenticated corp; the meeting search also needs the meeting tab.
 */
public class OrgSearchConfig {
    public static volatile OrgSearchConfig instance;

    public static OrgSearchConfig getInstance() {
        if (instance == null) {
            synchronized (OrgSearchConfig.class) {
                if (instance == null) {
                    instance = new OrgSearchConfig();
                }
            }
        }
        return instance;
    }

    public boolean isOrgSearchEnabled() {
        return CorpLogic.getInstance().isCorpManager();
    }

    public boolean isMeetingSearchEnabled() {
        return isOrgSearchEnabled() && MeetingToggles.isMeetingTabEnabled();
    }
}
