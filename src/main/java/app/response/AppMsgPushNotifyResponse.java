/*
 * Builds one AppPushMessage from an app message push notification. The constructor reads
 * platform_type from the header and then, if the body is not null, runs parseXml, which visits
 * each start tag and fills the matching part of the message. app_msg sets the top-level ids and
 * flags, and provider and remind fill nested objects that are created on first use. data and
 * infoflowAPI take element text, selector is read through UrlItem, and each ext_notify adds to a
 * list that a following menu_status annotates. Errors are logged and keep the fields set so far.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import push.AppPushMessage;

/**
 * 应用消息推送.
 */
public class AppMsgPushNotifyResponse extends BaseResponse2 {
    public static final String NAME = "AppMsgPushNotifyResponse";

    public static final int DEFAULT_PLATFORM = 1;

    /**
     * Created before parsing, so it is never null, even when the body is missing or fails to
     * parse.
     */
    public final AppPushMessage appPushMsg;
    public final int platformType;

    public AppMsgPushNotifyResponse(final BaseResponse2 response) {
        super(response);
        this.appPushMsg = new AppPushMessage();
        this.platformType = response.getHeaderInt("platform_type");
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(xml);
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String qName = xmlPullParser.getName();
                        if ("app_msg".equals(qName)) {
                            appPushMsg.msgId = getLongAttribute(xmlPullParser, "msg_id");
                            appPushMsg.type = getIntAttribute(xmlPullParser, "type");
                            appPushMsg.appId = getLongAttribute(xmlPullParser, "app_id");
                            appPushMsg.gid = getLongAttribute(xmlPullParser, "gid");
                            appPushMsg.type = getIntAttribute(xmlPullParser, "type");
                            appPushMsg.chatType = getIntAttribute(xmlPullParser, "chat_type");
                            appPushMsg.appReadCtrl = getIntAttribute(xmlPullParser, "app_read_ctrl");
                            appPushMsg.lastUpdate = getLongAttribute(xmlPullParser, "last_update");
                        }
                        if ("provider".equals(qName)) {
                            // The nested object is reused if another provider tag appears, and the
                            // later tag's app_id replaces the earlier one.
                            if (appPushMsg.provider == null) {
                                appPushMsg.provider = new AppPushMessage.ProviderInfo();
                            }
                            appPushMsg.provider.appId = getAttributeIfNotEmpty(xmlPullParser, "app_id");
                        }
                        if ("remind".equals(qName)) {
                            if (appPushMsg.remind == null) {
                                appPushMsg.remind = new AppPushMessage.PushRemind();
                            }
                            appPushMsg.remind.title = getAttributeIfNotEmpty(xmlPullParser, "title");
                            appPushMsg.remind.content = getAttributeIfNotEmpty(xmlPullParser, "content");
                        }
                        if ("data".equals(qName)) {
                            // nextText returns the element's text and leaves the parser on the end
                            // tag of data, so the loop's next call continues after the element.
                            appPushMsg.data = xmlPullParser.nextText();
                        }
                        // remind can be first created by remind, selector or infoflowAPI in any
                        // order, which is why each of these branches checks for null before use.
                        if ("selector".equals(qName)) {
                            if (appPushMsg.remind == null) {
                                appPushMsg.remind = new AppPushMessage.PushRemind();
                            }
                            // A fresh UrlItem is built for each selector tag, so only the last
                            // selector in the body remains on remind.
                            UrlItem selectors = new UrlItem();
                            selectors.addSelector(xmlPullParser);

                            appPushMsg.remind.selector = selectors;
                        }
                        if ("infoflowAPI".equals(qName)) {
                            if (appPushMsg.remind == null) {
                                appPushMsg.remind = new AppPushMessage.PushRemind();
                            }
                            appPushMsg.remind.infoflowApi = xmlPullParser.nextText();
                        }
                        if ("ext_notify".equals(qName)) {
                            // The list is made at the first ext_notify and each later one is
                            // appended to it.
                            if (appPushMsg.extNotifies == null) {
                                appPushMsg.extNotifies = new ArrayList<>();
                            }
                            AppPushMessage.ExtNotifyInfo extNotify = new AppPushMessage.ExtNotifyInfo();
                            extNotify.extPoint = getAttributeIfNotEmpty(xmlPullParser, "ext_point");
                            extNotify.extId = getAttributeIfNotEmpty(xmlPullParser, "ext_id");
                            extNotify.method = getAttributeIfNotEmpty(xmlPullParser, "method");
                            appPushMsg.extNotifies.add(extNotify);
                        }
                        if ("menu_status".equals(qName)) {
                            // menu_status goes to the most recent ext_notify, and one seen before
                            // any ext_notify is ignored. For example, ext_notify A, ext_notify B,
                            // then menu_status sets B.menuStatus and leaves A untouched.
                            if (appPushMsg.extNotifies != null && !appPushMsg.extNotifies.isEmpty()) {
                                AppPushMessage.ExtNotifyInfo extNotifyInfo = appPushMsg.extNotifies.get(appPushMsg.extNotifies.size() - 1);
                                extNotifyInfo.menuStatus = new AppPushMessage.ExtNotifyInfo.MenuStatus();
                                extNotifyInfo.menuStatus.enabled = getBooleanAttribute(xmlPullParser, "enabled");
                                extNotifyInfo.menuStatus.menuEffect = getAttributeIfNotEmpty(xmlPullParser, "menu_effect");
                                extNotifyInfo.menuStatus.menuDesc = getAttributeIfNotEmpty(xmlPullParser, "menu_desc");
                            }
                        }

                        // The name checks are separate ifs rather than else-if, but a tag has one
                        // name, so at most one branch runs per tag.
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }

    @Override
    public String toString() {
        // Prints only the parsed message, not the header fields.
        return "AppMsgPushNotifyResponse{" +
                "mAppPushMsg=" + appPushMsg +
                "}";
    }
}
