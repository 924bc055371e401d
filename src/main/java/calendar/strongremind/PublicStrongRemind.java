/*
 * Reads and updates strong-remind calendar messages whose body is app-message XML. markAsRead
 * edits the DOM so that the first <op> under the first <alert> beneath <appmsg> carries status 1.
 * It creates any missing elements, then serializes the document through
 * StrongRemindHelper.toXmlString. parseCalendar wraps the body in AppMsg and pull-parses its view
 * object. It turns the <des> JSON into a PublicCalendar through StrongRemindHelper.parseCalendar
 * and attaches the <pic> URL when </message> closes. Status reading and the MessageChat overloads
 * delegate to the helper or to the string overloads.
 */
package calendar.strongremind;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.json.PublicCalendar;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.xpmsg.AppMsg;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PublicStrongRemind implements StrongRemindable {

    public static final String TAG = "HiCalendarStrongRemindInPublic";

    /**
     * 对于公号来说<alert><op status = "" /></alert>位于<appmsg></appmsg>下
     * 将其status置为1
     */
    @Override
    @Nullable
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
        // Stays null unless every step succeeds. Any exception, including the one that follows
        // when a body without <appmsg> leaves appMsgElement null, ends in the catch, and the
        // method returns null.
        String xmlString = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(byteArrayInputStream);//msgBody需要与AppMsg格式一致
            NodeList appMsgElements = document.getElementsByTagName("appmsg");
            Element appMsgElement = (Element)appMsgElements.item(0);
            // getElementsByTagName searches all descendants, so a nested <alert> is found too;
            // only the first one in document order is changed.
            NodeList alertElements = appMsgElement.getElementsByTagName("alert");
            Element alertElement = null;
            if (alertElements != null && alertElements.getLength() > 0) {
                alertElement = (Element)alertElements.item(0);
            } else {
                // With no <alert> present, a new one is appended as the last child of <appmsg>, so
                // the rewritten body carries a status once this call succeeds.
                alertElement = document.createElement("alert");
                appMsgElement.appendChild(alertElement);
            }
            // The same find-or-create step one level down: the first <op> anywhere under the
            // alert, or else a new empty <op> appended to it.
            NodeList opElements = alertElement.getElementsByTagName("op");
            Element opElement = null;
            if (opElements != null && opElements.getLength() > 0) {
                opElement = (Element)opElements.item(0);
            } else {
                opElement = document.createElement("op");
                alertElement.appendChild(opElement);
            }
            // The written value 1 equals StrongRemindable.STATUS_READ, which
            // StrongRemindHelper.parseStatus later reads back.
            opElement.setAttribute("status", String.valueOf(1));
            xmlString = toXmlString(document);
            // The whole rewritten body goes to the log at warning level.
            LogUtil.w(TAG, xmlString);
        } catch (Exception e) {
            LogUtil.e(TAG, "modifyToReadMsgBody error", e);
        }
        return xmlString;
    }

    @Override
    public PublicCalendar parseCalendar(@NonNull String msgBody) {
        // Handles null as well, returning null before AppMsg is built.
        if (TextUtils.isEmpty(msgBody)) {
            return null;
        }
        AppMsg appMsg = new AppMsg(msgBody);
        // Only the AppMsg view object is parsed, not the raw body; an empty view string means
        // there is nothing to read.
        String msgBodyVu = appMsg.getViewObj().toString();
        if (TextUtils.isEmpty(msgBodyVu)) {
            return null;
        }
        PublicCalendar calendar = null;
        org.xmlpull.v1.XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(msgBodyVu.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            String name;
            // Kept across events, so a <pic> seen before or after <des> is still applied when
            // </message> closes.
            String picUrl = null;
            while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                switch (eventType) {
                    case org.xmlpull.v1.XmlPullParser.START_TAG:
                        // Only <pic> and <des> are read; the other tags fall through and the loop
                        // moves on.
                        switch (name) {
                            case "time":
                                //time暂时不处理
                                break;
                            case "title":
                                //title暂时不处理
                                break;
                            case "pic":
                                picUrl = parser.nextText();
                                break;
                            case "url":
                                //url暂时不处理
                                break;
                            case "des":
                                // The <des> text must be a JSON object. If several <des> tags
                                // appear, the last one parsed replaces the earlier calendar.
                                String jsonStr = parser.nextText();
                                calendar = StrongRemindHelper.parseCalendar(new JSONObject(jsonStr));
                                break;
                        }
                        break;
                    case org.xmlpull.v1.XmlPullParser.END_TAG:
                        // The picture URL is attached only on the closing </message> tag; without
                        // that tag the calendar comes back with no picture set. A missing <pic>
                        // becomes an empty string before decoding.
                        if (parser.getName().equals("message")) {
                            if (calendar != null) {
                                if (picUrl == null) picUrl = "";
                                calendar.setPicUrl(CommonUtil.decodeText(picUrl));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // On a parse or JSON error, the calendar built so far is returned, and it may be null.
            LogUtil.e(TAG, "", e);
        }
        return calendar;
    }

    @Override
    public int parseStatus(String msgBody) {
        return StrongRemindHelper.parseStatus(this, msgBody);
    }

    @Override
    public PublicCalendar parseCalendar(@NonNull MessageChat message) {
        // Reuses the string path on the message's raw body.
        return parseCalendar(message.getMsgBody());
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
