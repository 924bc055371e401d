/*
 * Info item for an application: createMediaItem reads the app id, the name and an optional robot
 * uid from the current tag's attributes, after the base class has accepted the tag.
 */
package com.baidu.hi.parser;

import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * @desc: 应用信息
 */
public class AppInfoItem extends InfoItem {

    public static final String APP_NAME_TOPIC = "\u8bdd\u9898";

    private static final String TAG_APP_INFO_ATT_ROBOT_UID = "robot_uid";
    private static final String TAG_APP_INFO_ATT_APP_ID = "app_id";
    private static final String TAG_APP_INFO_ATT_APP_NAME = "app_name";

    private long mAppId;
    private long mRobotUid;

    public AppInfoItem() {
    }

    public AppInfoItem(final String id) {
        super(id);
    }

    @Override
    public MediaItem createMediaItem(final XmlPullParser parser) {
        // Returns null when the base parse rejects the tag, leaving every field unset.
        if (super.createMediaItem(parser) == null) {
            return null;
        }

        // app_id must be present and numeric, otherwise Long.parseLong throws out of this method.
        mAppId = Long.parseLong(parser.getAttributeValue(null, TAG_APP_INFO_ATT_APP_ID));

        setName(parser.getAttributeValue(null, TAG_APP_INFO_ATT_APP_NAME));

        String robotUid = parser.getAttributeValue(null, TAG_APP_INFO_ATT_ROBOT_UID);
        // robot_uid is optional; when it is absent or empty, mRobotUid stays 0.
        if (!TextUtils.isEmpty(robotUid)) {
            mRobotUid = Long.parseLong(robotUid);
        }

        return this;
    }

    public long getAppId() {
        return mAppId;
    }

    @Override
    public String toString() {
        return "AppInfoItem{" +
                "mAppId=" + mAppId +
                ", mAppName=" + "'" + getName() + '\'' +
                ", mRobotUid=" + mRobotUid +
                '}';
    }
}
