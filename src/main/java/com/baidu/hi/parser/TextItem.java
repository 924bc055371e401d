/*
 * Data for the text tag of an XML message. Once the base class accepts the element, the "c"
 * attribute becomes the content and "en" is stored alongside it. The content is what getDCContent
 * reports. type and params are set only through the constructors or setters.
 */
package com.baidu.hi.parser;

import androidx.annotation.NonNull;

import com.baidu.hi.syribex.engine.content.DCContent;

import org.xmlpull.v1.XmlPullParser;

/**
 * xml消息中的text标签数据抽象
 *
 */
public class TextItem extends DCContent {
    private static final String TAG_C = "c"; //文本值
    private static final String TAG_EN = "en";

    private static final long serialVersionUID = 8550389240194375612L;
    private String mContent; // 文本内容
    private String mEn;

    private String type;  // 类型

    /**
     * Free-form payload that is not parsed here; it is set and read only through setParams and
     * getParams.
     */
    private Object mParams;

    public TextItem() {
    }

    public TextItem(String engineType) {
        super(engineType);
    }

    public TextItem(String engineType, String itemType) {
        super(engineType);

        type = itemType;
    }


    @Override
    public MediaItem createMediaItem(XmlPullParser pullParser) {
        // A null from the base parse means the element was rejected, so no attribute is read and
        // null is passed on to the caller.
        if (super.createMediaItem(pullParser) == null) {
            return null;
        }
        // XmlPullParser returns null for an absent attribute, so the content or en may be null.
        setContent(pullParser.getAttributeValue(null, TAG_C));
        setEn(pullParser.getAttributeValue(null, TAG_EN));
        return this;
    }

    @Override
    public String getDCContent() {
        return mContent;
    }

    public String getContent() {
        return mContent;
    }

    public String getEn() {
        return mEn;
    }

    public Object getParams() {
        return mParams;
    }

    public String getType() {
        return type;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setEn(String mEn) {
        this.mEn = mEn;
    }

    public void setParams(Object params) {
        this.mParams = params;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Only the content is printed; type, en and params are left out.
        return "TextItem{" +
                "mContent='" + mContent + '\'' +
                '}';
    }
}
