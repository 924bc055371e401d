/*
 * Content node for a biz_data tag. It records the type attribute and takes the first CDATA section
 * inside the tag as its payload, which getDCContent returns.
 */
package com.baidu.hi.parser;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

/**
 * @desc: biz_data class
 */
public class BizDataItem extends DCContent {

    private static final String TAG = "BizDataContent";
    private static final long serialVersionUID = 6324504337035913749L;

    private String type;

    private String bizData;

    @Override
    public MediaItem createMediaItem(XmlPullParser xpp) {

        super.createMediaItem(xpp);

        type = xpp.getAttributeValue(null, "type");

        try {
            // Starts at the current event and advances with nextToken rather than next, so CDATA
            // arrives as its own event instead of being merged into text.
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        break;

                    case XmlPullParser.END_TAG:
                        if ("biz_data".equals(xpp.getName())) {
                            return this;
                        }
                        break;

                    case XmlPullParser.CDSECT:
                        // Returns on the first CDATA section, leaving the parser there, before the
                        // closing tag.
                        bizData = xpp.getText();
                        return this;

                    default:
                }
                eventType = xpp.nextToken();
            }
        } catch (Exception e) {
            // After an error bizData may still be null, and the node is returned anyway.
            LogUtil.e(TAG + "[DC_PARSE_ENGINE]", e.getMessage(), e);
        }
        return this;
    }

    @Override
    public String getDCContent() {
        return bizData;
    }

    public String getType() {
        return type;
    }
}
