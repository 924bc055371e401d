/*
 * Info item for a built-in feature, read from element attributes: a numeric feature id, a display
 * name passed to the inherited setName, and an English label. The FUNC_ID constants are the named
 * ids that getFuncId can be compared against.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * 功能信息
 */
public class FuncInfoItem extends InfoItem {
    public static final int FUNC_ID_NOTE = 1;
    public static final int FUNC_ID_MERGED_MSG = 2;
    public static final int FUNC_ID_TO_DO = 3;
    public static final int FUNC_ID_SKYPE = 4;
    public static final int FUNC_ID_BOOKING_MEETING = 5;
    public static final int FUNC_ID_VIDEO_LIVE = 6;

    private static final String TAG_FUNC_INFO_ATT_APP_ID = "func_id";
    private static final String TAG_FUNC_INFO_ATT_APP_NAME = "name";
    private static final String TAG_FUNC_INFO_ATT_APP_EN = "en";

    private long mFuncId; //功能ID
    private String mFuncEn;

    public FuncInfoItem() {
        super();
    }

    public FuncInfoItem(String infoId) {
        super(infoId);
    }

    @Override
    public MediaItem createMediaItem(XmlPullParser attributes) {
        MediaItem mMediaItem = super.createMediaItem(attributes);
        if (mMediaItem == null) {
            return null;
        }
        // Runs only when the superclass produced an item; a missing or non-numeric func_id makes
        // Long.parseLong throw NumberFormatException before the name and en attributes are read.
        mFuncId = Long.parseLong(attributes.getAttributeValue(null, TAG_FUNC_INFO_ATT_APP_ID));
        setName(attributes.getAttributeValue(null, TAG_FUNC_INFO_ATT_APP_NAME));
        mFuncEn = attributes.getAttributeValue(null, TAG_FUNC_INFO_ATT_APP_EN);
        return null;
    }

    public long getFuncId() {
        return mFuncId;
    }

    public String getFuncEn() {
        return mFuncEn;
    }

    @Override
    public String toString() {
        return "FuncInfoItem{" +
                "mFuncId=" + mFuncId +
                ", mFuncEn='" + mFuncEn + '\'' +
                '}';
    }
}
