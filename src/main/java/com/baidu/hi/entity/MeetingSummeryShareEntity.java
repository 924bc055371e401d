/*
 * Parses a share-message XML string into a serializable holder and serves its values, picking
 * Chinese or English text from the current locale. getInstanceByXml is the only code that fills
 * the fields: it walks from the root to "text", then "sharemsg", then its "info" and "action"
 * children, copying their values. The display message and title getters return the Chinese value
 * only when the app locale equals Locale.CHINA, and the English value otherwise.
 */
package com.baidu.hi.entity;

import xml.XmlNode;
import xml.XmlParser;

import com.baidu.hi.utils.LocaleUtil;

import java.io.Serializable;
import java.util.Locale;

public class MeetingSummeryShareEntity implements Serializable {
    private static final long serialVersionUID = 7636230428626014336L;

    private String displayMsg;
    private String confName;
    private String type;
    private String title;
    private long uid;
    private String lid;
    private String actionC;
    private String ctype;
    private String mobileUrl;
    private String titltEng;
    private String displayMsgEng;

    /**
     * Returns an empty entity (all strings null, uid 0) when the parser yields no root. Past that
     * point the child lookups are chained directly, so the input must hold text, sharemsg inside
     * it, and info and action inside sharemsg.
     */
    public static MeetingSummeryShareEntity getInstanceByXml(String xml) {
        MeetingSummeryShareEntity meetingSummeryShareEntity = new MeetingSummeryShareEntity();
        XmlNode root = new XmlParser().parse(xml);
        if (root != null) {
            XmlNode textNode = root.getChild("text");
            meetingSummeryShareEntity.displayMsg = textNode.getString("c");
            meetingSummeryShareEntity.displayMsgEng = textNode.getString("c_en");
            XmlNode shareMsgNode = textNode.getChild("sharemsg");
            XmlNode infoNode = shareMsgNode.getChild("info");
            XmlNode actionNode = shareMsgNode.getChild("action");
            meetingSummeryShareEntity.confName = infoNode.getString("name");
            meetingSummeryShareEntity.type = infoNode.getString("type");
            meetingSummeryShareEntity.title = infoNode.getString("title");
            meetingSummeryShareEntity.titltEng = infoNode.getString("title_en");
            meetingSummeryShareEntity.uid = infoNode.getLong("src_uid", 0L);
            // lid is filled from the "src_name" value, while uid comes from "src_uid".
            meetingSummeryShareEntity.lid = infoNode.getString("src_name");
            meetingSummeryShareEntity.actionC = actionNode.getString("c");
            meetingSummeryShareEntity.ctype = actionNode.getString("ctype");
            meetingSummeryShareEntity.mobileUrl = actionNode.getString("mobile_url");
        }
        return meetingSummeryShareEntity;
    }

    public String getActionC() {
        return actionC;
    }

    public String getConfName() {
        return confName;
    }

    public String getCtype() {
        return ctype;
    }

    public String getDisplayMsg() {
        // Only an exact match with Locale.CHINA (zh_CN) selects the Chinese text; any other
        // locale, zh_TW included, gets displayMsgEng, which stays null when the XML had no c_en.
        if (Locale.CHINA.equals(LocaleUtil.getLocale())) {
            return displayMsg;
        } else {
            return displayMsgEng;
        }
    }

    public String getLid() {
        return lid;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getTitle() {
        // Same locale rule as getDisplayMsg, choosing between title and title_en.
        if (Locale.CHINA.equals(LocaleUtil.getLocale())) {
            return title;
        } else {
            return titltEng;
        }
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }
}
