/*
 * Reads and updates strong-remind calendar messages whose body carries a <text> element.
 * markAsRead sets status 1 on the first <op> under the first <alert> inside the first <text>,
 * creating missing elements, and serializes the result with StrongRemindHelper.toXmlString. A
 * calendar comes either from the body XML, through the <contents> child tagged with the
 * strong-remind id, or from a message engine's media items. In both cases the JSON payload goes to
 * StrongRemindHelper.parseCalendar. The MessageChat overload uses only the engine path.
 */
package calendar.strongremind;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.parser.BizDataItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xml.XmlNode;
import xml.XmlParser;

public class ServiceStrongRemind implements StrongRemindable {

    public static final String TAG = "HiCalendarStrongRemindInService";

    /**
     * 将<text></text>下<alert><op status = "" /></alert>的status置为1
     */
    @Override
    public String markAsRead(String msgBody) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(msgBody.getBytes(StandardCharsets.UTF_8));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If the parser does not support the feature, the exception is swallowed and parsing goes
        // on with the factory defaults.
        try {
            // 禁止DOCTYPE声明，避免解析外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
        }
        DocumentBuilder builder;
        // Null unless the whole edit succeeds. A body with no <text> leaves textElement null, and
        // the exception that follows is logged and null is returned.
        String xmlString = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(byteArrayInputStream);
            NodeList textElements = document.getElementsByTagName("text");
            Element textElement = (Element)textElements.item(0);
            // Descendant search: the first <alert> anywhere below <text> is used, or else a new
            // one is appended to <text>. The <op> step below works the same way one level down.
            NodeList alertElements = textElement.getElementsByTagName("alert");
            Element alertElement = null;
            if (alertElements != null && alertElements.getLength() > 0) {
                alertElement = (Element)alertElements.item(0);
            } else {
                alertElement = document.createElement("alert");
                textElement.appendChild(alertElement);
            }
            NodeList opElements = alertElement.getElementsByTagName("op");
            Element opElement = null;
            if (opElements != null && opElements.getLength() > 0) {
                opElement = (Element)opElements.item(0);
            } else {
                opElement = document.createElement("op");
                alertElement.appendChild(opElement);
            }
            // The value 1 matches StrongRemindable.STATUS_READ, the value
            // StrongRemindHelper.parseStatus reads back.
            opElement.setAttribute("status", String.valueOf(1));
            xmlString = toXmlString(document);
            LogUtil.w(TAG, xmlString);
        } catch (Exception e) {
            LogUtil.e(TAG, "modifyToReadMsgBody error", e);
        }
        return xmlString;
    }

    @Override
    public PublicCalendar parseCalendar(@NonNull String msgBody) {
        // Walks root, then text, then contents, one level at a time; any missing level returns
        // null.
        final XmlNode root = new XmlParser().parse(msgBody);
        if (root == null) return null;
        final XmlNode textNode = root.getChild("text");
        if (textNode == null) return null;
        final XmlNode contentsNode = textNode.getChild("contents");
        if (contentsNode == null) return null;
        final List<XmlNode> children = contentsNode.getChildren();
        for (XmlNode child : children) {
            // The first child whose id attribute matches supplies the payload.
            if ("ifengine_strong_remind_calendar".equals(child.getAttribute("id"))) {
                try {
                    // Plain text is preferred. CDATA is read only when the text is empty, and a
                    // null result ends the search with null.
                    String contentJson = child.getText();
                    if (TextUtils.isEmpty(contentJson)) {
                        contentJson = child.getCData();
                    }
                    if (contentJson == null) return null;
                    final JSONObject jsonObject = new JSONObject(contentJson);
                    return StrongRemindHelper.parseCalendar(jsonObject);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
        return null;
    }

    public final PublicCalendar parseCalendarFromEngine(MsgEngine msgEngine) {
        DCContent contentItem = null;
        // Generic engines are scanned by index for the first media item that has the id and is
        // also a DCContent. A SyriBexEngine is instead looked up by id in its whole-contents map.
        if (!(msgEngine instanceof SyriBexEngine)) {
            for (int i = 0; i < msgEngine.getMediaItemCount(); i++) {
                final MediaItem mediaItem = msgEngine.getMediaItem(i);
                final String id = mediaItem.getId();
                if ("ifengine_strong_remind_calendar".equals(id) && mediaItem instanceof DCContent) {
                    contentItem = (DCContent) mediaItem;
                    break;
                }
            }
        } else {
            SyriBexEngine dc = (SyriBexEngine) msgEngine;
            contentItem = dc.getWholeContents().get("ifengine_strong_remind_calendar");
        }
        // The item must also be a BizDataItem; otherwise, or when no item matched, the result is
        // null. The string form of its value is parsed as the JSON payload.
        if (contentItem instanceof BizDataItem) {
            String contentJson = contentItem.getValue().toString();
            try {
                final JSONObject jsonObject = new JSONObject(contentJson);
                return StrongRemindHelper.parseCalendar(jsonObject);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return null;
    }

    @Override
    public int parseStatus(String msgBody) {
        return StrongRemindHelper.parseStatus(this, msgBody);
    }

    @Override
    @Nullable
    public PublicCalendar parseCalendar(@NonNull MessageChat message) {
        // Messages without an engine give null; the body-XML parser above is not used on this
        // path.
        return message.hasMsgEngine() ? parseCalendarFromEngine(message.getOrParseEngine()) : null;

    }

    @Override
    public int parseStatus(MessageChat message) {
        return StrongRemindHelper.parseStatus(this, message);
    }

    @Override
    public String toXmlString(Document doc) {
        return StrongRemindHelper.toXmlString(this, doc);
    }

}
