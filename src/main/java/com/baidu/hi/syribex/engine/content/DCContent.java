/*
 * Base content item of a card that answers every value query with an empty string, and subclasses
 * override the single getters to supply real data. getValue maps an attribute name to one of those
 * getters, so a caller can pull a field such as url or staffUserID from any content item by name.
 */
package com.baidu.hi.syribex.engine.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.SyriBexBasic;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class DCContent extends SyriBexBasic implements Serializable {

    private static final long serialVersionUID = 2858644138301009219L;

    public DCContent() {}

    public DCContent(final String id) {
        super(id);
    }

    /**
     * Calls the no-arg constructor, then takes the id from the element's id attribute. If that
     * attribute is missing, getAttributeValue returns null and the id becomes null.
     */
    public DCContent(final XmlPullParser parser) {
        this();
        setId(parser.getAttributeValue(null, "id"));
    }

    public String getStyle() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public CharSequence getDCContent() {
        return "";
    }

    @NonNull
    public final CharSequence getValue() {
        return getValue("content");
    }

    @NonNull
    public final CharSequence getValue(@Nullable final String attrName) {
        // 有些场景, 使用 ...?userId={xx/staffUserID} 形式, 故需要全参支持
        @NonNull CharSequence result;
        // A null name counts as content. For example, getValue("md5") returns getMd5(), while
        // getValue("color") falls to the default and returns getDCContent().
        switch (null == attrName ? "content" : attrName) {
            case "openType":
                result = getOpenType();
                break;
            case "url":
                result = getUrl();
                break;
            case "md5":
                result = getMd5();
                break;
            case "staffUserID":
                result = getStaffUserId();
                break;
            case "staffEmail":
                result = getStaffEmail();
                break;
            case "displayName":
                result = getDisplayName();
                break;
            case "content":
            default:
                result = getDCContent();
                break;
        }

        // Overriding getters may return null, so this guard keeps the NonNull promise by returning
        // an empty string instead.
        return null != result ? result : "";
    }

    public String getOpenType() {
        return "";
    }

    public String getMd5() {
        return "";
    }

    public String getStaffUserId() {
        return "";
    }

    public String getStaffEmail() {
        return "";
    }

    public String getDisplayName() {
        return "";
    }
}
