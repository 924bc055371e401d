/*
 * Holds the text and link parts of a group message about an ended live video, parsed from its XML,
 * and picks the Chinese or English wording for display. getInstanceByXml fills every field through
 * the setters from one parse. getDisplayMsg then reads the text and link caption for the current
 * locale. The other getters and setters only store and return values.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import xml.XmlNode;
import xml.XmlParser;

import com.baidu.hi.utils.LocaleUtil;

import java.io.Serializable;
import java.util.Locale;

public class VideoLiveEndGroupMsgEntity implements Serializable {

    private static final long serialVersionUID = -5044501044353203114L;
    private String text;
    private String textEn;
    private String urlC;
    private String urlCEn;
    private String url;
    private String action;
    private String linkType;
    private String liveId;

    /**
     * Returns null only when the parser yields no root node. It expects the root to hold a text
     * child, which in turn holds a text node with c and c_en and a url node with c, c_en, ref,
     * action, linkType and data. These children are used without null checks.
     */
    @Nullable
    public static VideoLiveEndGroupMsgEntity getInstanceByXml(String msgXml) {
        XmlParser parser = new XmlParser();
        XmlNode xmlNode = parser.parse(msgXml);
        if (xmlNode == null) {
            return null;
        }
        VideoLiveEndGroupMsgEntity videoEntity = new VideoLiveEndGroupMsgEntity();
        XmlNode textNod = xmlNode.getChild("text");
        XmlNode textC = textNod.getChild("text");
        videoEntity.setText(textC.getAttribute("c"));
        videoEntity.setTextEn(textC.getAttribute("c_en"));
        XmlNode urlNode = textNod.getChild("url");
        videoEntity.setUrlC(urlNode.getAttribute("c"));
        videoEntity.setUrlCEn(urlNode.getAttribute("c_en"));
        videoEntity.setUrl(urlNode.getAttribute("ref"));
        videoEntity.setAction(urlNode.getAttribute("action"));
        videoEntity.setLinkType(urlNode.getAttribute("linkType"));
        videoEntity.setLiveId(urlNode.getAttribute("data"));
        return videoEntity;
    }

    public String getDisplayMsg() {
        // Only an exact Locale.CHINA match, language zh with country CN, gets the Chinese parts;
        // any other locale, including other Chinese regions, gets the English ones. The link
        // caption is appended directly with no separator, so text "A" and caption "B" give "AB".
        // An empty caption is dropped.
        if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
            return getText() + (TextUtils.isEmpty(getUrlC()) ? "" : getUrlC());
        }
        return getTextEn() + (TextUtils.isEmpty(getUrlCEn()) ? "" : getUrlCEn());
    }

    public String getText() {
        return text;
    }

    public String getTextEn() {
        return textEn;
    }

    public String getUrlC() {
        return urlC;
    }

    public String getUrlCEn() {
        return urlCEn;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEn(String textEn) {
        this.textEn = textEn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlC(String urlC) {
        this.urlC = urlC;
    }

    public void setUrlCEn(String urlCEn) {
        this.urlCEn = urlCEn;
    }
}
