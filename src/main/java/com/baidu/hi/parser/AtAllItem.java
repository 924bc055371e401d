/*
 * Marks an @all mention: createMediaItem lets the base class accept the tag and returns itself,
 * storing no attribute of its own.
 */
package com.baidu.hi.parser;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Description: @all消息
 */
public class AtAllItem extends MediaItem {

    private static final String TAG_ATALL_ATT_ID = "id";

    public AtAllItem() {
    }

    @Override
    public MediaItem createMediaItem(final XmlPullParser parser) {
        if (super.createMediaItem(parser) == null) {
            return null;
        }

        parser.getAttributeValue(null, TAG_ATALL_ATT_ID);

        return this;
    }
}
