/*
 * Reads an auto-fill entry from an XML pull parser: the c attribute of a text element becomes the
 * text, and the platform attribute of a selector element becomes an integer. Parsing stops at the
 * closing auto_in tag. On error the entity is reset to platform -9 and empty text.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AutoInEntity implements Serializable {
    private static final long serialVersionUID = -1778068031288273989L;
    private String autoInText;
    private int platform;

    /**
     * 构造具体对象
     *
     * @param xmlParser Xml解析器
     * @return AutoInEntity
     */
    @NonNull
    public static AutoInEntity parseXml(XmlPullParser xmlParser) {
        AutoInEntity autoInEntity = new AutoInEntity();
        try {
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("text".equals(xmlParser.getName())) {
                            autoInEntity.setAutoInText(xmlParser.getAttributeValue(null,
                                    "c"));
                        } else if ("selector".equals(xmlParser.getName())) {
                            // A missing platform attribute gives parseInt a null argument, which
                            // throws NumberFormatException and leads to the -9 reset below.
                            autoInEntity.setPlatform(Integer.parseInt(xmlParser.getAttributeValue(null,
                                    "platform")));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Returns with the parser left on this end tag. Other end tags fall
                        // through and parsing continues.
                        if ("auto_in".equals(xmlParser.getName())) {
                            return autoInEntity;
                        }
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            LogUtil.e("AutoInEntity", "parseXml error", e);
            // -9 has bit 8 clear (its low byte is 11110111), so isValid rejects the entity even
            // before the text is checked.
            autoInEntity.setPlatform(-9);
            autoInEntity.setAutoInText("");
        }
        return autoInEntity;
    }

    public String getAutoInText() {
        return autoInText;
    }

    public void setAutoInText(String autoInText) {
        this.autoInText = autoInText;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    /**
     * 获取输入需要选中的高亮内容的开始位置
     *
     * @return position
     */
    public int getAutoInTextSelection() {
        // 如果"："后面增加内容，需要调整这里的逻辑
        int start = autoInText.indexOf("\uff1a\n");
        // Points just past the full-width colon, at the newline. Example: for "Name：\nabc" the
        // colon is at 4, so 5 is returned; with no match the result is -1.
        return start != -1 ? start + 1 : -1;
    }

    /**
     * 检查自动填入是否有效，有效的标准是，platform的8位有效并且content不为空
     *
     * @return 有效与否
     */
    public boolean isValid() {
        // Example: a platform of 9 passes because 9 & 8 = 8, while 4 fails because 4 & 8 = 0.
        return (platform & 8) != 0 && !TextUtils.isEmpty(autoInText);
    }

    @NonNull
    @Override
    public String toString() {
        return "AutoInEntity{"
                + "platform=" + platform
                + ", autoInText='" + autoInText + '\''
                + '}';
    }
}
