/*
 * Turns a message's XML body into an HTML fragment for a note editor, and collects image
 * attachments as NoteFilesEntity records along the way. parseNoteXml walks the document with a
 * pull parser and uses each start tag's cfn or cf attribute to decide whether to render it.
 * dispatchElement then routes the tag by name to one append method, which writes markup into the
 * shared StringBuilder. Images, custom faces and share-info images take their real-id number from
 * the static attachmentIndex counter, and the same number becomes the entity's page id so the
 * markup and the list line up. Every append method expects the parser to sit on the element's
 * start tag.
 */
package app.message.note;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.hi.R;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.MessagePatterns;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.store.EmotionTable;
import app.store.ExpressionLogic;

/**
 * Holds only static members; all state lives in the attachmentIndex counter and in the builder and
 * list each caller passes in.
 */
public class MessageNoteXmlParser {
    //xml 解析工具类
    public static final String LOG_TAG = "MessageNoteAnalysisUtil";

    /**
     * Values of the cf attribute. They select how an append method renders a node: "0" as full
     * HTML, "1" as media text, and "2" to skip the node.
     */
    public static final String TYPE_PLAIN = "0";
    public static final String TYPE_MEDIA = "1";
    public static final String TYPE_SKIP = "2";

    /**
     * Values of the cfn attribute. NO_VALUE means the attribute is absent, and ZERO_CODE and
     * END_CODE mark the nodes that follow a block head.
     */
    public static final int NO_VALUE = -1;
    public static final int ZERO_CODE = 0;
    public static final int END_CODE = 999;

    /**
     * Shared by every call and never reset in this class, so numbering continues across parses. A
     * caller wanting ids that start at 0 must reset it before calling parseNoteXml.
     */
    public static int attachmentIndex;
    /**
     * A cfn value in this list makes its node a block head: only its first child is rendered, and
     * any later 0 or 999 siblings are skipped.
     */
    public static final List<Integer> SUPPORTED_TYPES = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);

    /**
     * Returns the HTML, or null when xml is null or the parser throws. Image entities are appended
     * to noteFilesList as the matching tags are met.
     */
    public static String parseNoteXml(Context context, String xml, List<NoteFilesEntity> noteFilesList) {
        if (xml == null) {
            LogUtil.i(LOG_TAG, "XML 解析失败，xml 为空");
            return null;
        }

        //修改xml数据中的换行符，不然节点中间的换行符xml解析器会转换成空格
        xml = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");

        StringBuilder sb = new  StringBuilder();
        String quoteText = "";
        // Holds at most one entry, the cfn value of the most recent block head. A node with no cfn
        // clears it, and the 0 and 999 branch reads it.
        LinkedList<Integer> pathType = new LinkedList<>();
        try {
            int event = 0;
            // Set only for cfn 8, so the loop ends after that element and the output built so far
            // is returned.
            boolean isXmlReaderDead = false;
            Reader xmlReader = new StringReader(xml.trim());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(xmlReader);
            String returnString;
            event = parser.getEventType();
            // Set when the closing msg tag is reached, so anything after the wrapper is ignored.
            boolean isMsgEndTag = false;
            //此处典型的xml解析过程
            while (event != XmlPullParser.END_DOCUMENT && !isXmlReaderDead) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        // The msg wrapper itself is not rendered. The parser moves to the next
                        // start tag and that tag is handled in this same pass; if the document
                        // ends instead, continue re-tests the loop condition, which then exits.
                        if ("msg".equals(parser.getName())) {
                            skipToNextStartTag(parser);
                            event = parser.getEventType();
                            if (event == XmlPullParser.END_DOCUMENT) {
                                continue;
                            }
                        }
                        // cfn is read first and cf only when cfn is absent, so any node carrying
                        // cfn is rendered with type "0", the plain HTML form.
                        int cfValue = MessagePatterns.getCfnValue(parser, NO_VALUE);
                        String type = "0";
                        if (cfValue == NO_VALUE) {
                            type = MessagePatterns.getCfAttributeValue(parser, "0");
                        }
                        //f 节点直接分发，不需要 0 和 999 的包装
                        if (NO_VALUE == cfValue) {
                            //f 节点将之前 path 栈中的内容清空
                            pathType.clear();
                            returnString = dispatchElement(context, type, quoteText, parser, sb, noteFilesList);
                            //注意赋值处理，平时不要使用
                            quoteText = returnString;
                            //判断当前节点前面的节点和后面的节点是否包含在 999 之间，包含则跳过当前节点
                        } else if (ZERO_CODE != cfValue && END_CODE != cfValue) {
                            // Example: a node with cfn=3 sets the path to [3], the parser moves to
                            // its next start tag, and that tag is dispatched in place of the head.
                            if ((NO_VALUE < cfValue && SUPPORTED_TYPES.contains(cfValue))) {
                                pathType.clear();
                                pathType.add(cfValue);
                                // A cfn 6 head also writes its own escaped c attribute before its
                                // child is handled.
                                if (cfValue == 6) {
                                    appendRawContent(parser, sb);
                                }
                                //0 与 999 中间起作用的只有第一个节点
                                skipToNextStartTag(parser);

                                // For cfn 8 the tag after the head goes to skipElement and
                                // isXmlReaderDead stops the loop.
                                if (cfValue == 8){
                                    MessagePatterns.skipElement(parser);
                                    isXmlReaderDead = true;
                                }else{
                                    quoteText = dispatchElement(context, type, quoteText, parser, sb, noteFilesList);
                                }

                            } else if (!SUPPORTED_TYPES.contains(cfValue)) {
                                // A cfn outside 1–8 (and not -1, 0 or 999) renders the node itself
                                // and then hands it to skipElement. Because its value is recorded
                                // in the path, the 0 and 999 nodes after it are still dispatched.
                                pathType.clear();
                                pathType.add(cfValue);
                                returnString = dispatchElement(context, type, quoteText, parser, sb, noteFilesList);
                                quoteText = returnString;
                                //不支持节点的所有子节点跳过
                                MessagePatterns.skipElement(parser);
                            } else {
                                returnString = dispatchElement(context, type, quoteText, parser, sb, noteFilesList);
                                //注意赋值处理，平时不要使用
                                quoteText = returnString;
                            }
                        } else {
                            // Nodes marked 0 or 999 are skipped while the last block head was in
                            // 1–8, and dispatched otherwise. Example: siblings with cfn 2, 0 and
                            // 999 render only the first child of the cfn 2 node.
                            int lastPathTypeValue = pathType.isEmpty() ? NO_VALUE : pathType.getLast();
                            if ((NO_VALUE < lastPathTypeValue) &&
                                    SUPPORTED_TYPES.contains(lastPathTypeValue)) {
                                //999跳过标签内容
                                MessagePatterns.skipElement(parser);
                            } else {
                                returnString = dispatchElement(context, type, quoteText, parser, sb, noteFilesList);
                                //注意赋值处理，平时不要使用
                                quoteText = returnString;
                            }
                        }
                        break;
                    }
                    // Text events fall through into the END_TAG case, where getName returns null
                    // for text, so they only reach the break.
                    case XmlPullParser.TEXT: {
                        //跳过文本
                    }
                    case XmlPullParser.END_TAG: {
                        if ("msg".equals(parser.getName())) {
                            isMsgEndTag =true;
                        }
                        break;
                    }
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                // Stops before calling next(), so nothing after the closing msg tag is read.
                if(isMsgEndTag){
                    break;
                }
                // Advances from wherever the last handler left the parser; the handlers that call
                // skipElement or skipToNextStartTag move it themselves first.
                event = parser.next();
            }
            xmlReader.close();
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(LOG_TAG, "", e);
            return null;
        }
        // Can be an empty string when no node produced output.
        return sb.toString();
    }


    /**
     * Writes a fixed file placeholder for types "0" and "1" using the current attachmentIndex. It
     * neither advances the counter nor adds a file entity; any other type writes nothing and
     * leaves the parser in place.
     */
    public static void appendBosFile(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_PLAIN.equals(type) || TYPE_MEDIA.equals(type)) {
            sb.append("<div class=\"attachment-view attachment\" contenteditable=\"false\" real-id=\"rid-");
            sb.append(attachmentIndex);
            sb.append("\" src=\"\"><div class=\"attachment-temp attachment-mask\" style=\"display: block;padding: 0px 10px;\"><p style=\"padding-top: 5px;\"></p><p style=\"font-size: 12px;color: #9EA5B2;\">当前版本不支持此功能</p></div><div class=\"attachment-mask hide\" style=\"position: relative;\"><div class=\"attachment-loading\"><div class=\"progress\"></div></div><div class=\"attachment-icon\"></div><div class=\"attachment-info\"><div class=\"attachment-title\"><div class=\"main\"></div><div class=\"speed2\"></div></div><div class=\"attachment-size\"><div class=\"firs\"><span class=\"size\"></span><span class=\"speed\"></span></div><div class=\"sec\"><span></span></div></div></div><div class=\"attachment-op\"><div class=\"button open\"></div></div></div></div>");
            MessagePatterns.skipElement(parser);
        }
    }

    /**
     * Ignores the cf type and always writes an inline image placeholder plus a matching entity.
     */
    public static void appendCustomFace(XmlPullParser parser, StringBuilder sb, List<NoteFilesEntity> noteFilesList) throws XmlPullParserException, IOException {
        sb.append("<img src=\"\" class=\"attachment\" real-id=\"rid-");
        sb.append(attachmentIndex);
        sb.append("\">");
        NoteFilesEntity noteFilesEntity = new NoteFilesEntity();
        // Post-increment gives the entity the same number written into real-id just above, then
        // advances the counter. Example: with index 3 the markup says rid-3, the page id is 3, and
        // the counter becomes 4.
        noteFilesEntity.setPageId(attachmentIndex++);
        noteFilesEntity.setMd5(parser.getAttributeValue(null, "md5"));
        // Joins the n and t attributes with a dot, so n="smile" and t="gif" give "smile.gif". A
        // missing attribute becomes the text "null" through string concatenation.
        noteFilesEntity.setFileName(parser.getAttributeValue(null, "n") + "." + parser.getAttributeValue(null, "t"));
        noteFilesEntity.setFileType(1);
        noteFilesEntity.setInline(true);
        noteFilesEntity.setSource(1);
        noteFilesList.add(noteFilesEntity);
        MessagePatterns.skipElement(parser);
    }

    /**
     * A face found in a table becomes an img with tid and alt, and the method returns. Type "1", a
     * missing id or an unknown id falls through to writing the escaped n attribute instead.
     */
    public static void appendFace(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
            return;
        } else if (TYPE_PLAIN.equals(type)) {
            String faceid = parser.getAttributeValue(null, "id");
            // The id attribute is preferred; face_id is read only when id is missing or empty.
            if (faceid == null || faceid.length() == 0) {
                faceid = parser.getAttributeValue(null, "face_id");
            }
            if (faceid != null) {
                // The id's prefix picks the table: "b" for BUBBLE, "o" for OFFICE, anything else
                // for the normal set. A prefixed id that is not in its table falls through to the
                // n text.
                if (faceid.startsWith("b")) {
                    int faceIdInt = EmotionTable.BUBBLE.ids.indexOf(faceid);
                    if (faceIdInt != -1) {
                        // The alt is the table tag with its square brackets removed, so a tag
                        // "[smile]" becomes alt="smile".
                        sb.append("<img src=\"\" class=\"face-icon\" tid=\"").append(faceid).append("\"").append(" alt=\"").append(EmotionTable.BUBBLE.tags.get(faceIdInt).replace("[", "").replace("]", "")).append("\">");
                        return;
                    }
                } else if (faceid.startsWith("o")) {
                    int faceIdInt = EmotionTable.OFFICE.ids.indexOf(faceid);
                    if (faceIdInt != -1) {
                        sb.append("<img src=\"\" class=\"face-icon\" tid=\"").append(faceid).append("\"").append(" alt=\"").append(EmotionTable.OFFICE.tags.get(faceIdInt).replace("[", "").replace("]", "")).append("\">");
                        return;
                    }
                } else {
                    List<String> emotionNames = ExpressionLogic.EMOTION_IDS;
                    int faceIdInt;
                    // The loaded ExpressionLogic lists are used when they are non-empty, otherwise
                    // the built-in NORMAL table. The ids list and the tags list are read at the
                    // same index, so their entries must stay in parallel order.
                    if (emotionNames.size() > 0) {
                        faceIdInt = emotionNames.indexOf(faceid);
                    } else {
                        faceIdInt = EmotionTable.NORMAL.ids.indexOf(faceid);
                    }
                    if (faceIdInt != -1) {
                        List<String> emotionTags = ExpressionLogic.EMOTION_CODES;
                        String emotionTag;
                        if (emotionTags.size() > 0) {
                            emotionTag = emotionTags.get(faceIdInt);
                        } else {
                            emotionTag = EmotionTable.NORMAL.tags.get(faceIdInt);
                        }
                        sb.append("<img src=\"\" class=\"face-icon\" tid=\"").append(faceid).append("\"").append(" alt=\"").append(emotionTag.replace("[", "").replace("]", "")).append("\">");
                        return;
                    }
                }
            }
        }
        // Reached for type "1" and for any face not found in a table. Type "2" never gets here
        // because it returns early.
        sb.append(CommonUtil.escapeHtml(parser.getAttributeValue(null, "n")));
    }

    /**
     * 构建分享消息的html
     */
    public static String buildShareHtml(final ShareMessage message) {
        // Needs a non-null message; its title, digest, content URL and thumbnail URL map in that
        // order to the card's title, description, source and image.
        return buildShareCard(message.getTitle(), message.getDigest(), message.getContentUrl(), message.getThumbUrl());
    }

    /**
     * 构建分享消息标签
     */
    public static String buildShareCard(final String title, final String desc,
                                         final String sourceUrl, final String imageUrl) {
        final StringBuilder sb = new StringBuilder();
        // %1$s is filled with the source URL and %2$s with the title. The template ends inside an
        // open div tag so that the optional style attribute can be added to it.
        String shareTemplate = "<div class=\"attachment-view attachment-share\" contenteditable=\"false\" source=\"%1$s\" fileType=\"2\"><div class=\"attachment-temp-2 attachment-mask\" style=\"display: block;padding: 0px 10px;\"><p style=\"padding-top: 5px;text-overflow:ellipsis;white-space:nowrap;overflow:hidden;\">分享：" +
                "%2$s</p><p style=\"font-size: 12px;color: #9EA5B2;\">当前版本不支持此功能</p></div><div class=\"attachment-mask hide\" style=\"position: relative;\"><div class=\"attachment-icon\"";
        // Values are HTML-escaped before String.format, and the title appears again later in the
        // abbr element.
        sb.append(String.format(shareTemplate, CommonUtil.escapeHtml(sourceUrl), CommonUtil.escapeHtml(title)));
        // A background image is added only for a non-empty image URL. In both cases the ">" in the
        // next append closes the open div.
        if (!TextUtils.isEmpty(imageUrl)) {
            sb.append("style=\"background-image: url(").append(CommonUtil.escapeHtml(imageUrl)).append(");\"");
        }
        sb.append("></div><div class=\"attachment-info\">\n" +
                "<div class=\"attachment-title\" style=\"width: 95%;\"><div class=\"main\"><abbr title=\"分享标题\">")
                .append(CommonUtil.escapeHtml(title))
                .append("</abbr></div></div><div class=\"attachment-size\"><div class=\"firs\" style=\"width: 100%;\"><abbr class=\"size\" title=\"简述\" style=\"overflow: hidden;white-space: nowrap; text-overflow: ellipsis;width: 95%;display: inline-block;\">")
                .append(CommonUtil.escapeHtml(desc))
                .append("</abbr>\n" +
                        "</div></div></div></div></div>");
        return sb.toString();
    }

    /**
     * Numbers the placeholders 0, 1, 2 and so on within this call, independent of attachmentIndex,
     * all inside one paragraph. An empty array yields "<p></p>".
     */
    public static String buildPhotoPlaceholders(final Photo[] photos) {
        final StringBuilder sb = new StringBuilder();
        sb.append("<p>");
        for (int i = 0; i < photos.length; i++) {
            sb.append("<img src=\"\" class=\"attachment\" real-id=\"rid-").append(i).append("\" />");
        }
        sb.append("</p>");
        return sb.toString();
    }

    /**
     * Same markup and entity as the custom face, but only for types "0" and "1". Type "2" goes to
     * skipElement, and any other type writes nothing.
     */
    public static void appendImage(String type, XmlPullParser parser, StringBuilder sb, List<NoteFilesEntity> noteFilesList) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_PLAIN.equals(type) || TYPE_MEDIA.equals(type)) {
            sb.append("<img src=\"\" class=\"attachment\" real-id=\"rid-");
            sb.append(attachmentIndex);
            sb.append("\">");
            NoteFilesEntity noteFilesEntity = new NoteFilesEntity();
            noteFilesEntity.setPageId(attachmentIndex++);
            noteFilesEntity.setMd5(parser.getAttributeValue(null, "md5"));
            noteFilesEntity.setFileName(parser.getAttributeValue(null, "n") + "." + parser.getAttributeValue(null, "t"));
            noteFilesEntity.setFileType(1);
            noteFilesEntity.setInline(true);
            noteFilesEntity.setSource(1);
            noteFilesList.add(noteFilesEntity);
            MessagePatterns.skipElement(parser);
        }
    }

    /**
     * Routes on the tag name, so the parser must be on a start tag. An unknown name writes
     * nothing, returns previousText unchanged and leaves the parser in place.
     */
    public static String dispatchElement(Context context, final String type, String previousText, final XmlPullParser parser, final StringBuilder sb, final List<NoteFilesEntity> noteFiles)
            throws NumberFormatException, XmlPullParserException, IOException {
        // Only url and text append their return value here; the other handlers leave the running
        // quote text as it was.
        String currentText = previousText;
        switch (parser.getName()) {
            case "share_file":
                appendShareFile(type, parser, sb);
                break;
            case "shareinfo":
                appendShareInfo(parser, sb, noteFiles);
                break;
            case "img":
                appendImage(type, parser, sb, noteFiles);
                break;
            case "url":
                // String concatenation turns a null result from appendUrl into the text "null" in
                // the returned value.
                currentText += appendUrl(type, parser, sb);
                break;
            case "face":
                appendFace(type, parser, sb);
                break;
            case "text":
                currentText += appendText(type, parser, sb);
                break;
            case "cface":
                appendCustomFace(parser, sb, noteFiles);
                break;
            case "quote":
                appendQuote(context, parser, sb);
                break;
            case "reply":
                appendReply(context, parser, sb);
                break;
            case "video":
                appendVideo(type, parser, sb);
                break;
            case "voice":
            case "hdvoice":
                appendVoice(type, parser, sb);
                break;
            case "bos_file":
                appendBosFile(type, parser, sb);
                break;
        }
        return currentText;
    }

    /**
     * Writes the localized quote label followed by the escaped c attribute. Without a Context the
     * label is empty; the parser is not advanced.
     */
    public static void appendQuote(Context context, XmlPullParser xmlParser, StringBuilder sb) {
        String textQuote;
        if (context != null) {
            textQuote = context.getResources().getString(R.string.quote);
        } else {
            textQuote = "";
        }
        // A space separates the quote from earlier output only when the builder already holds
        // something.
        if (sb.length() != 0) {
            sb.append(' ');
        }
        sb.append(textQuote);
        sb.append(CommonUtil.escapeHtml(xmlParser.getAttributeValue(null, "c")));
    }


    /**
     * Produces "{label n c}", for example n="a" and c="b" give "{<label>a b}", with a leading
     * space when the builder is non-empty. The parser is not advanced.
     */
    public static void appendReply(Context context, XmlPullParser xmlParser, StringBuilder sb) {
        String textQuote;
        if (context != null) {
            textQuote = context.getResources().getString(R.string.reply);
        } else {
            textQuote = "";
        }
        if (sb.length() != 0) {
            sb.append(' ');
        }
        sb.append("{");
        sb.append(textQuote);
        sb.append(CommonUtil.escapeHtml(xmlParser.getAttributeValue(null, "n")));
        sb.append(' ');
        sb.append(CommonUtil.escapeHtml(xmlParser.getAttributeValue(null, "c")));
        sb.append("}");
    }

    /**
     * Identical to appendBosFile: a placeholder keyed by the current attachmentIndex, with no
     * counter step and no entity.
     */
    public static void appendShareFile(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_PLAIN.equals(type) || TYPE_MEDIA.equals(type)) {
            sb.append("<div class=\"attachment-view attachment\" contenteditable=\"false\" real-id=\"rid-");
            sb.append(attachmentIndex);
            sb.append("\" src=\"\"><div class=\"attachment-temp attachment-mask\" style=\"display: block;padding: 0px 10px;\"><p style=\"padding-top: 5px;\"></p><p style=\"font-size: 12px;color: #9EA5B2;\">当前版本不支持此功能</p></div><div class=\"attachment-mask hide\" style=\"position: relative;\"><div class=\"attachment-loading\"><div class=\"progress\"></div></div><div class=\"attachment-icon\"></div><div class=\"attachment-info\"><div class=\"attachment-title\"><div class=\"main\"></div><div class=\"speed2\"></div></div><div class=\"attachment-size\"><div class=\"firs\"><span class=\"size\"></span><span class=\"speed\"></span></div><div class=\"sec\"><span></span></div></div></div><div class=\"attachment-op\"><div class=\"button open\"></div></div></div></div>");
            MessagePatterns.skipElement(parser);
        }
    }

    /**
     * Scans the share info subtree from its start tag for image content. At most one attachment is
     * taken, because the loop breaks after the first match.
     */
    public static void appendShareInfo(XmlPullParser parser, StringBuilder sb, List<NoteFilesEntity> noteFilesList) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // The start depth marks the end tag that closes this shareinfo element, so the scan stays
        // inside it.
        int startDepth = parser.getDepth();
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == startDepth)) {
            // Only a content tag whose ctype is "image" counts; every other event is stepped over
            // with next().
            if ((eventType == XmlPullParser.START_TAG) && "content".equals(parser.getName()) && "image".equals(parser.getAttributeValue(null, "ctype"))) {
                sb.append("<img src=\"\" class=\"attachment\" real-id=\"rid-");
                sb.append(attachmentIndex);
                sb.append("\">");
                NoteFilesEntity noteFilesEntity = new NoteFilesEntity();
                noteFilesEntity.setPageId(attachmentIndex++);
                String md5 = parser.getAttributeValue(null, "md5");
                if (!TextUtils.isEmpty(md5)) {
                    // md5 may hold several values separated by ";", and only the first is kept.
                    // Example: "a1;b2" gives md5 "a1" and file name "a1.<t>". With an empty md5
                    // the entity is still added, without md5 or name.
                    String[] md5Array = md5.split(";");
                    noteFilesEntity.setMd5(md5Array[0]);
                    noteFilesEntity.setFileName(noteFilesEntity.getMd5() + "." + parser.getAttributeValue(null, "t"));
                }
                noteFilesEntity.setFileType(1);
                noteFilesEntity.setInline(true);
                noteFilesEntity.setSource(1);
                noteFilesList.add(noteFilesEntity);
                MessagePatterns.skipElement(parser);
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns the plain text for the @ and media cases and null for plain and skip.
     * dispatchElement concatenates that onto the running quote text.
     */
    public static String appendText(String type, XmlPullParser parser, StringBuilder sb) throws NumberFormatException, XmlPullParserException, IOException {

        String text = null;

        String cf5 = parser.getAttributeValue(null, "cf5");
        if ("1".equals(cf5)) {
            //cf5 == 1，说明是群艾特
            String encodeAtUid = parser.getAttributeValue(null, "c");
            // Moves to the next start tag, which is expected to be the at child. If it is not,
            // atBuilder stays empty, so an empty string is written and returned.
            skipToNextStartTag(parser);
            final StringBuilder atBuilder = new StringBuilder();

            if ("at".equals(parser.getName())) {
                String atUidString = parser.getAttributeValue(null, "imid");
                // imid must parse as a long; otherwise a NumberFormatException leaves this method,
                // as its throws clause declares.
                long atUid = Long.parseLong(atUidString);
                if (atUid > 0) {
                    atBuilder.append("@");
                    Friend atFriend = FriendLogic.getInstance().getCachedFriendSync(atUid);

                    if (atFriend != null) {
                        atBuilder.append(atFriend.getShowName());
                    } else if (!TextUtils.isEmpty(encodeAtUid)) {
                        // The first character of c is dropped because "@" was already appended;
                        // c="@Tom" therefore yields "@Tom" when the friend is not cached.
                        atBuilder.append(encodeAtUid, 1, encodeAtUid.length());
                    }
                } else {
                    // For a uid of zero or less, "@" is followed by the raw c value.
                    atBuilder.append("@").append(encodeAtUid);
                }
            }
            sb.append(CommonUtil.escapeHtml(atBuilder.toString()));
            text = atBuilder.toString();
        } else if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_MEDIA.equals(type)) {
            // Media type writes only the escaped c text, and an empty string when c is absent,
            // with no font markup.
            String textrtf = parser.getAttributeValue(null, "c");
            sb.append(CommonUtil.escapeHtml(textrtf == null ? "" : textrtf));
            text = (textrtf == null ? "" : textrtf);
        } else if (TYPE_PLAIN.equals(type)) {
            String text2 = parser.getAttributeValue(null, "c");
            // The text is Base64-decoded as UTF-8 only when encoded equals "true", ignoring case.
            // Invalid Base64 yields null, which leaves the font element empty.
            if (text2 != null && "true".equalsIgnoreCase(parser.getAttributeValue(null, "encoded"))) {
                try {
                    text2 = new String(Base64.decode(text2, Base64.DEFAULT), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    text2 = null;
                }
            }
            String fontStyle = "";
            // Each style flag counts only when it equals exactly 1, and a missing attribute reads
            // as 0. Example: b=1 and ul=1 give "font-weight:bold;text-decoration:underline;".
            int bold = BaseResponse2.getIntAttributeOr(parser, "b", 0);
            int italic = BaseResponse2.getIntAttributeOr(parser, "i", 0);
            int underline = BaseResponse2.getIntAttributeOr(parser, "ul", 0);
            if (bold == 1) {
                fontStyle += "font-weight:bold;";
            }
            if (italic == 1) {
                fontStyle += "font-style:italic;";
            }
            if (underline == 1) {
                fontStyle += "text-decoration:underline;";
            }
            sb.append("<font ");
            if (!TextUtils.isEmpty(fontStyle)) {
                sb.append("style=\"").append(fontStyle).append("\"");
            }
            String color = parser.getAttributeValue(null, "t");
            if (!TextUtils.isEmpty(color)) {
                // t is taken as a color without its "#", so t="FF0000" writes color="#FF0000".
                sb.append("color=\"#").append(CommonUtil.escapeHtml(color)).append("\"");
            }
            sb.append(">");
            if (!TextUtils.isEmpty(text2)) {
                sb.append(CommonUtil.escapeHtml(text2));
            }
            sb.append("</font>");
        }
        return text;
    }


    /**
     * Switches on the type string, so type must be non-null. Values other than "0", "1" and "2"
     * write nothing and return null.
     */
    public static String appendUrl(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        String linkText = null;
        switch (type) {
            case TYPE_SKIP:
                MessagePatterns.skipElement(parser);
                break;
            case TYPE_MEDIA:
                String href = parser.getAttributeValue(null, "ref");
                String text = parser.getAttributeValue(null, "c");
                if (text == null || text.length() == 0) {
                    text = href;
                }
                // For media, the builder gets only the escaped text while the escaped anchor is
                // returned. Example: c missing and ref="abc" write "abc" and return <a
                // href="abc">abc</a>; if ref is also missing, "" is returned and nothing is
                // written.
                linkText = text == null ? "" : "<a href=\"" + CommonUtil.escapeHtml(href) + "\">" + CommonUtil.escapeHtml(text) + "</a>";
                if (text != null && text.length() > 0) {
                    sb.append(CommonUtil.escapeHtml(text));
                }
                break;
            case TYPE_PLAIN:
                String href2 = parser.getAttributeValue(null, "ref");
                String text2 = parser.getAttributeValue(null, "c");
                if (text2 == null || text2.length() == 0) {
                    text2 = href2;
                }
                // Plain type writes the anchor straight into the builder and returns null; when c
                // is empty the href value also serves as the link text.
                sb.append("<a href=\"" + CommonUtil.escapeHtml(href2) + "\">" + CommonUtil.escapeHtml(text2) + "</a>");
                break;
        }
        return linkText;
    }

    /**
     * Writes a fixed video placeholder at the current attachmentIndex without advancing it or
     * adding an entity, then hands the element to skipElement.
     */
    public static void appendVideo(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_PLAIN.equals(type) || TYPE_MEDIA.equals(type)) {
            sb.append("<div class=\"attachment-view attachment attachment-view-video\" contenteditable=\"false\" real-id=\"rid-");
            sb.append(attachmentIndex);
            sb.append("\" src=\"\"><div class=\"attachment-temp attachment-mask\" style=\"display: block;padding: 0px 10px;\"><p style=\"padding-top: 5px;\">视频</p><p style=\"font-size: 12px;color: #9EA5B2;\">当前版本不支持此功能</p></div><div class=\"attachment-mask attachment-video hide\"><div class=\"attachment-op\"><div class=\"bar\"></div><div class=\"fill\"></div><div class=\"button download\"></div></div><div class=\"attachment-size\"><span class=\"size\"></span><span class=\"time\"></span></div></div></div>");
            MessagePatterns.skipElement(parser);
        }
    }

    /**
     * Handles both voice and hdvoice the same way: an audio placeholder at the current
     * attachmentIndex, with no entity and no counter step.
     */
    public static void appendVoice(String type, XmlPullParser parser, StringBuilder sb) throws XmlPullParserException, IOException {
        if (TYPE_SKIP.equals(type)) {
            MessagePatterns.skipElement(parser);
        } else if (TYPE_PLAIN.equals(type) || TYPE_MEDIA.equals(type)) {
            sb.append("<div class=\"attachment-view attachment\" contenteditable=\"false\" real-id=\"rid-");
            sb.append(attachmentIndex);
            sb.append("\" src=\"\"><div class=\"attachment-temp attachment-mask\" style=\"display: block;padding: 0px 10px;\"><p style=\"padding-top: 5px;\">语音</p><p style=\"font-size: 12px;color: #9EA5B2;\">当前版本不支持此功能</p></div><div class=\"attachment-mask attachment-audio hide\"><div class=\"attachment-icon audio-op voice\"></div><div class=\"attachment-info\"><div class=\"attachment-title\"></div><div class=\"attachment-timeline\"><span></span></div></div><audio preload=\"auto\"></audio></div></div>");
            MessagePatterns.skipElement(parser);
        }
    }

    /**
     * Used only for cfn 6 heads, before the parser moves on to their child; the parser itself is
     * not moved here.
     */
    public static void appendRawContent(XmlPullParser parser, StringBuilder sb) {
        String text = parser.getAttributeValue(null, "c");
        sb.append(CommonUtil.escapeHtml(text));
    }

    /**
     * Always advances at least once, then stops on the next start tag or at document end. From a
     * start tag this reaches its first child if it has one, otherwise a later element.
     */
    public static void skipToNextStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT);
    }
}
