/*
 * Stores a label's two text attributes, c and en, which createMediaItem reads from the current XML
 * tag once the base parse succeeds; the engines create labels with only an id and later swap in a
 * filled one.
 */
package com.baidu.hi.parser;

import androidx.annotation.NonNull;

import org.xmlpull.v1.XmlPullParser;

/**
 * 富媒体协议标签实现类
 */
public class LabelItem extends MediaItem {
    private static final String TAG_C = "c";
    private static final String TAG_EN = "en";

    private String mContent;
    private String mEn;

    public LabelItem() {
        super();
    }

    @Override
    public MediaItem createMediaItem(XmlPullParser parser) {
        // If the base parse fails, neither attribute is read and null is returned.
        if (super.createMediaItem(parser) == null) {
            return null;
        }
        // Either value is null when its attribute is absent from the tag.
        mContent = parser.getAttributeValue(null, TAG_C);
        mEn = parser.getAttributeValue(null, TAG_EN);
        return this;
    }

    /**
     * 构造函数
     *
     * @param id 唯一标识
     */
    public LabelItem(String id) {
        super(id);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * 获取英文标题
     *
     * @return 英文标题
     */
    public String getEn() {
        return mEn;
    }

    /**
     * 设置英文标题
     * @param en 英文标题
     */
    public void setEn(String en) {
        this.mEn = en;
    }

    @NonNull
    @Override
    public String toString() {
        return "LabelItem{" +
                "mContent='" + mContent + '\'' +
                ", mEn='" + mEn + '\'' +
                '}';
    }
}
