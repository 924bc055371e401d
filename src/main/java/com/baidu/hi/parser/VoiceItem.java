/*
 * Data for the voice tag of an XML message. Once the base parse accepts the element, five
 * attributes (fid, t, md5, d, l) are copied as raw strings into the matching fields, each null
 * when absent. The rest of the class is plain getters and setters.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml消息中的voice标签数据抽象
 *
 */
public class VoiceItem extends MediaItem {
    private static final String TAG_VOICE_ATT_FID = "fid";
    private static final String TAG_VOICE_ATT_T = "t";
    private static final String TAG_VOICE_ATT_MD5 = "md5";
    private static final String TAG_VOICE_ATT_D = "d";
    private static final String TAG_VOICE_ATT_L = "l";

    private String mFid;
    private String mT;
    private String mMd5;
    private String mD;
    private String mL;

    public VoiceItem() {
    }

    @Override
    public MediaItem createMediaItem(XmlPullParser pullParser) {
        // A null from the base parse stops here, so no attribute is read and null is returned.
        if (super.createMediaItem(pullParser) == null) {
            return null;
        }

        setFid(pullParser.getAttributeValue(null, TAG_VOICE_ATT_FID));
        setT(pullParser.getAttributeValue(null, TAG_VOICE_ATT_T));
        setMd5(pullParser.getAttributeValue(null, TAG_VOICE_ATT_MD5));
        setD(pullParser.getAttributeValue(null, TAG_VOICE_ATT_D));
        setL(pullParser.getAttributeValue(null, TAG_VOICE_ATT_L));

        // Returns this same instance, so one VoiceItem holds one element's values, and parsing
        // again overwrites them.
        return this;
    }

    public String getD() {
        return mD;
    }

    public String getFid() {
        return mFid;
    }

    public String getL() {
        return mL;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getT() {
        return mT;
    }

    public void setD(String mD) {
        this.mD = mD;
    }

    public void setFid(String mFid) {
        this.mFid = mFid;
    }

    public void setL(String mL) {
        this.mL = mL;
    }

    public void setMd5(String mMd5) {
        this.mMd5 = mMd5;
    }

    public void setT(String mT) {
        this.mT = mT;
    }

}
