/*
 * Reads one markdown element from a pull parser and keeps its origin_md text and its json_md text,
 * or a cs element's text stored as the JSON, as plain strings for MarkdownEngine to read. Parsing
 * walks events until the closing md tag, a cs element or the end of the document.
 */
package com.baidu.hi.parser;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * markdown 解析， Markdown没有id属性
 *
 * {@link com.baidu.hi.logic.SyriBexHub} formatText 格式化出SpannedString
 *
 */
public class MarkdownItem extends MediaItem {

    /**
     * Also the fixed id that MarkdownEngine gives to the item it adds.
     */
    public static final String TAG = "MarkdownItem";

    private static final String TAG_ORIGIN_MD = "origin_md";
    private static final String TAG_JSON_MD = "json_md";

    /**
     * Both start as empty strings, so the getters return "" rather than null when a child element
     * never appears.
     */
    private String originMD = "";
    private String jsonMd = "";

    @Override
    public MediaItem createMediaItem(XmlPullParser parser) {
        if (super.createMediaItem(parser) == null) {
            return null;
        }
        // Markdown elements have no id attribute, so the fixed TAG is used, the same id
        // MarkdownEngine assigns.
        if (getId() == null) {
            setId(TAG);
        }
        try {
            // Each START_TAG case reads its child's text with nextText, which leaves the parser on
            // that child's END_TAG; the next() call at the bottom then moves past it.
            while (XmlPullParser.END_DOCUMENT != parser.getEventType()) {
                switch (parser.getEventType()) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case TAG_ORIGIN_MD:
                                this.originMD = parser.nextText();
                                LogUtil.d("MD_PARSER_TRACE", "get originMd from protocol" + originMD);
                                break;
                            case TAG_JSON_MD:
                                this.jsonMd = parser.nextText();
                                LogUtil.d("MD_PARSER_TRACE", "get JsonMd from protocol" + jsonMd);
                                break;
                            // A cs element's text becomes the JSON and ends parsing at once,
                            // without waiting for an md end tag.
                            case "cs":
                                this.jsonMd = parser.nextText();
                                return this;
                            // The md wrapper itself holds no text; only its closing tag stops the
                            // loop.
                            case "md":
                                break;
                            default:
                                LogUtil.w(TAG, "unknown tag -> " + parser.getName());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("md".equals(parser.getName())) {
                            return this;
                        }
                        break;
                    default:
                        break;
                }
                parser.next();
            }
            // Reaching the end of the document without an md end tag is logged, and whatever was
            // read so far is still returned.
            LogUtil.e(TAG, "error format -> XmlPullParser.END_DOCUMENT");
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
            // Malformed XML or a read error yields null rather than a partly filled item.
            return null;
        }
        return this;
    }

    public String getJsonMd() {
        return jsonMd;
    }

    public String getOriginMD() {
        return originMD;
    }

    public void setJsonMd(String jsonMd) {
        this.jsonMd = jsonMd;
    }

    public void setOriginMD(String originMD) {
        this.originMD = originMD;
    }
}
