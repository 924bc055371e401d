/*
 * Base of the parsed message elements: it holds only an id, which createMediaItem fills from the
 * element's id attribute and which subclasses extend with their own fields.
 */
package com.baidu.hi.parser;

import java.io.Serializable;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

/**
 * 资源元素信息
 *
 */
public class MediaItem implements Serializable {

    public static final String ID = "id";

    private static final long serialVersionUID = 7080943369480068879L;

    /**
     * 元素 ID
     */
    private String mId;
    public MediaItem() {

    }

    public MediaItem(String id) {
        this.mId = id;
    }

    public MediaItem createMediaItem(XmlPullParser parser) {
        // A null parser gives null, and subclasses such as MarkdownItem treat that as failure.
        if (parser == null) {
            return null;
        }

        // Overwrites any id set before; an element without the attribute leaves the id null.
        mId = parser.getAttributeValue(null, ID);
        return this;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because of the getClass check, items of different subclasses are never equal even when
        // their ids match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) o;
        return Objects.equals(mId, mediaItem.mId);
    }

    @Override
    public int hashCode() {

        return Objects.hash(mId);
    }
}
