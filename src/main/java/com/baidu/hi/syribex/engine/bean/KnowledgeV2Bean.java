/*
 * Holds the display data for one knowledge card as plain mutable fields: header and subtitle text,
 * a preview image, a permit section, background and icon file paths, a tint colour, a follow
 * section and a numeric message key. Every getter returns its field as stored, and every setter
 * replaces it without any check, so null strings pass through unchanged. toString joins all
 * thirteen fields into one readable line.
 */
package com.baidu.hi.syribex.engine.bean;

import com.baidu.hi.ArHolderA;

public class KnowledgeV2Bean extends ArHolderA {
    private String headerTitle;
    private String subtitle;

    private String previewImage;

    private String permitTitle;
    /**
     * The only boolean field. It is false until set, and its getter uses the is prefix instead of
     * get.
     */
    private boolean permitLabelInstall;
    private String permitInfo;
    private String permitResult;

    private String bgFilePath;
    private String sourceIconFilePath;
    /**
     * Kept as text rather than as a parsed colour int. This class checks no format, so any string,
     * or null, is stored.
     */
    private String bgTintColor;
    private String followIconFilePath;
    private String followTitle;

    /**
     * A primitive long, so it reads 0 when never set and an unset key cannot be told apart from a
     * real key of 0.
     */
    private long messageUniKey;

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(final String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public String getBgTintColor() {
        return bgTintColor;
    }

    public void setBgTintColor(final String bgTintColor) {
        this.bgTintColor = bgTintColor;
    }

    public String getFollowIconFilePath() {
        return followIconFilePath;
    }

    public void setFollowIconFilePath(final String followIconFilePath) {
        this.followIconFilePath = followIconFilePath;
    }

    public String getFollowTitle() {
        return followTitle;
    }

    public void setFollowTitle(final String followTitle) {
        this.followTitle = followTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public long getMessageUniKey() {
        return messageUniKey;
    }

    public void setMessageUniKey(long messageUniKey) {
        this.messageUniKey = messageUniKey;
    }

    public String getPermitInfo() {
        return permitInfo;
    }

    public void setPermitInfo(String permitInfo) {
        this.permitInfo = permitInfo;
    }

    public boolean isPermitLabelInstall() {
        return permitLabelInstall;
    }

    public void setPermitLabelInstall(boolean permitLabelInstall) {
        this.permitLabelInstall = permitLabelInstall;
    }

    public String getPermitResult() {
        return permitResult;
    }

    public void setPermitResult(String permitResult) {
        this.permitResult = permitResult;
    }

    public String getPermitTitle() {
        return permitTitle;
    }

    public void setPermitTitle(String permitTitle) {
        this.permitTitle = permitTitle;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getSourceIconFilePath() {
        return sourceIconFilePath;
    }

    public void setSourceIconFilePath(final String sourceIconFilePath) {
        this.sourceIconFilePath = sourceIconFilePath;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String toString() {
        // Each string value is wrapped in single quotes, but the boolean and the long are not. A
        // null string field prints as the bare word null inside the quotes.
        return "KnowledgeV2Bean{" +
                "headerTitle='" + headerTitle + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", previewImage='" + previewImage + '\'' +
                ", permitTitle='" + permitTitle + '\'' +
                ", permitLabelInstall=" + permitLabelInstall +
                ", permitInfo='" + permitInfo + '\'' +
                ", permitResult='" + permitResult + '\'' +
                ", bgFilePath='" + bgFilePath + '\'' +
                ", sourceIconFilePath='" + sourceIconFilePath + '\'' +
                ", bgTintColor='" + bgTintColor + '\'' +
                ", followIconFilePath='" + followIconFilePath + '\'' +
                ", followTitle='" + followTitle + '\'' +
                ", messageUniKey=" + messageUniKey +
                '}';
    }
}
