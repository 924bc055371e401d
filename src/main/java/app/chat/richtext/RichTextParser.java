/*
 * Parses a message's XML body with a pull parser and hands each start tag to a BaseTagParser
 * chosen from its cfn value or tag name. parseXml collects plain display text and image info into
 * an ImgTextEntity. parseMessage builds styled SpannableStringBuilders and starts a new one at
 * each reply element. Before a builder is stored in spanList, it is trimmed of one leading and one
 * trailing line break and then linked for URLs, keywords and phone numbers, in that order.
 * spanList and currentBuilder are instance state that parseMessage never resets, so a second call
 * on one instance appends to the earlier list.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.MessagePatterns;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息解析
 */
public class RichTextParser {

    public static final String TAG = "RichTextParser";

    /** 解析出来的列表 */
    public List<SpannableStringBuilder> spanList = new ArrayList<>();

    /** 当前列表中的最新项，即最后一项 */
    public SpannableStringBuilder currentBuilder = new SpannableStringBuilder();

    /**
     * Parse the xml into entity.
     */
    public ImgTextEntity parseXml(Context context, String xml) {
        // A null body is logged and returns null instead of an entity.
        if (xml == null) {
            LogUtil.i(TAG,"XML \u89e3\u6790\u5931\u8d25\uff0cxml \u4e3a\u7a7a");
            return null;
        }

        ImgTextEntity imgTextEntity = new ImgTextEntity();
        // &#13;&#10; 回车
        String text = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");

        // Line breaks were rewritten above as character references so that newlines inside
        // attribute values such as c survive XML attribute normalization, which would otherwise
        // turn them into spaces. For example, "a\nb" becomes "a&#10;b".
        XmlPullParser parser = Xml.newPullParser();
        StringReader stringReader = new StringReader(text);
        try {
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // skipToNextTag is called on the msg wrapper, and the tag the parser then
                        // sits on is dispatched within the same event.
                        if ("msg".equals(parser.getName())) {
                            MessagePatterns.skipToNextTag(parser);
                        }
                        // 按 cfn 类型特殊处理
                        BaseTagParser atTagParser;
                        // Tags whose cfn value is in supportedCfnTypes go to AtMentionTagHandler
                        // before any lookup by tag name.
                        int cfnValue = MessagePatterns.getCfnValue(parser, -1);
                        if (MessagePatterns.supportedCfnTypes.contains(cfnValue)) {
                            atTagParser = new AtMentionTagHandler();
                            atTagParser.parseToEntity(context,parser,imgTextEntity);
                        } else {
                            // A tag with no handler adds nothing, and its children still arrive as
                            // later events.
                            BaseTagParser originParser = getTagParser(parser);
                            if (originParser != null) {
                                originParser.parseToEntity(context, parser, imgTextEntity);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advancing here moves on from wherever the handler left the parser.
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Any parse or read failure discards the partial entity and returns null.
            LogUtil.e(TAG, "", e);
            return null;
        } finally {
            // The reader is closed on both the success and the failure paths.
            StreamUtil.closeQuietly(stringReader);
        }

        return imgTextEntity;
    }

    /**
     * @return the matched tag parser; null for unsupported tags.
     */
    public final BaseTagParser getTagParser(XmlPullParser xmlPullParser) {
        // This check comes first, so an img or text tag with a supported cfn still maps to
        // AtMentionTagHandler.
        int cfnType = MessagePatterns.getCfnValue(xmlPullParser, -1);
        if (MessagePatterns.supportedCfnTypes.contains(cfnType)) {
            return new AtMentionTagHandler();
        }

        BaseTagParser tagParser = null;
        // Callers invoke this only on START_TAG events, where getName returns the element's name.
        String tagName = xmlPullParser.getName();

        // A fresh handler instance is created for each tag, and unknown names return null.
        switch (tagName) {
            case "img":
                tagParser = new ImgTagParser();
                break;
            case "face":
                tagParser = new EmojiTagHandler();
                break;
            case "url":
                tagParser = new LinkTagParser();
                break;
            case "text":
                tagParser = new TextTagParser();
                break;
            case "cface":
                tagParser = new ImageTagHandler();
                break;
            case "reply":
                tagParser = new ReplyTagParser();
                break;
            default:
                break;
        }
        return tagParser;
    }

    /**
     * Removes at most one line break from the start and one from the end, treating "\r\n" as a
     * single unit. For example, "\nhi\r\n" becomes "hi".
     */
    public final void trimNewlines(SpannableStringBuilder ssb) {
        try {
            String spText = ssb.toString();
            if (spText.startsWith("\r\n")) {
                ssb.delete(0,2);
            } else if (spText.startsWith("\n")) {
                ssb.delete(0,1);
            } else if (spText.startsWith("\n\n")) {
                ssb.delete(0,2);
            }

            // The end check reads the original string but deletes relative to the already
            // shortened builder, so it still removes the final characters.
            if (spText.endsWith("\r\n")) {
                ssb.delete(ssb.length()-2,ssb.length());
            } else if (spText.endsWith("\n")) {
                ssb.delete(ssb.length()-1,ssb.length());
            } else if (spText.endsWith("\n\n")) {
                ssb.delete(ssb.length()-2,ssb.length());
            }
        } catch (Throwable e) {
            // Any failure is logged, and whatever deletions already happened are kept.
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Parse the message into <code>List<SpannableStringBuilder></code>.
     * <br>
     * Each reply tag closes the current item and starts a new one.
     */
    public List<SpannableStringBuilder> parseMessage(Context context, ChatInformation chatInfo) {
        // Only msgBody is read here; the whole chatInfo is passed on to the handlers and to the
        // link spans.
        String xml = chatInfo.msgBody;
        if (xml == null) {
            LogUtil.i(TAG,"XML \u89e3\u6790\u5931\u8d25\uff0cxml \u4e3a\u7a7a");
            return null;
        }

        // &#13;&#10; 回车
        String text = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");

        XmlPullParser parser = Xml.newPullParser();
        StringReader stringReader = new StringReader(text);
        try {
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("msg".equals(parser.getName())) {
                            MessagePatterns.skipToNextTag(parser);
                        }
                        BaseTagParser tagParser = getTagParser(parser);
                        if (tagParser == null) {
                            break;
                        }

                        // A reply tag finishes the current builder and starts a new one.
                        if (tagParser instanceof ReplyTagParser) {
                            // The builder so far is finished exactly as at the end of parsing.
                            // Links are added URL first, then keyword, then phone. Because each
                            // linkifier skips ranges that already hold a ChatUrlSpan, the earlier
                            // kind wins where matches overlap.
                            trimNewlines(currentBuilder);

                            // add URL click function
                            RichTextLinkifier.linkifyUrls(context, chatInfo, currentBuilder);

                            // 关键字链接
                            RichTextLinkifier.linkifyTextPattern(context, chatInfo, currentBuilder);

                            // add phone click function
                            RichTextLinkifier.linkifyPhoneNumbers(context, chatInfo, currentBuilder);

                            // A message with n reply tags produces n+1 builders, and the first is
                            // empty when the reply comes before any content.
                            spanList.add(currentBuilder);
                            // The reply handler itself then appends to the fresh builder.
                            currentBuilder = new SpannableStringBuilder();
                        }

                        try {
                            tagParser.appendToSpan(context, parser, chatInfo, currentBuilder);
                        } catch (XmlPullParserException |IOException e) {
                            // A handler failure is logged, and parsing continues with the next
                            // event instead of aborting.
                            LogUtil.e(TAG, "", e);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // An error in the main loop stops parsing but keeps the content built so far, which is
            // still finished and returned below.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }

        // The last builder, or the only one when there is no reply tag, is finished the same way.
        trimNewlines(currentBuilder);

        // add URL click function
        RichTextLinkifier.linkifyUrls(context, chatInfo, currentBuilder);

        // 关键字链接
        RichTextLinkifier.linkifyTextPattern(context, chatInfo, currentBuilder);

        // add phone click function
        RichTextLinkifier.linkifyPhoneNumbers(context, chatInfo, currentBuilder);

        spanList.add(currentBuilder);

        // Returns this instance's own spanList, so later calls on the same instance keep adding to
        // it.
        return spanList;
    }
}
