/*
 * Mention of one user: createMediaItem reads the mentioned user's numeric uid and display name
 * from the current tag, after the base class has accepted it.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Description: @消息
 */
public class AtItem extends MediaItem {

    /**
     * 被艾特人员的uid, 名字
     */
    private static final String TAG_AT_ATT_UID = "uid";
    private static final String TAG_AT_ATT_NAME = "at";

    private long mUid;
    private String mName;

    public AtItem() {
    }

    @Override
    public MediaItem createMediaItem(final XmlPullParser parser) {
        if (super.createMediaItem(parser) == null) {
            return null;
        }

        String sUid = parser.getAttributeValue(null, TAG_AT_ATT_UID);
        // uid must be present and numeric, otherwise Long.parseLong throws out of this method.
        mUid = Long.parseLong(sUid);

        // The name attribute is optional here; mName is null when the tag has none.
        mName = parser.getAttributeValue(null, TAG_AT_ATT_NAME);
        return this;
    }

    public String getName() {
        return mName;
    }

    public long getUid() {
        return mUid;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setUid(long mUid) {
        this.mUid = mUid;
    }
}
