/*
 * Turns a lucky-money open notification into a LuckyMoneyOpenNotify and back. The constructor
 * parses the inherited XML when present; otherwise it logs an error and leaves openNotify null.
 * The parser fills opener, sender, chat and count fields from the luckymoney element. toXml writes
 * the same attributes, so a notify can round-trip, though the built string ends with a CRLF.
 */
package app.luckymoney.response;

import android.util.Xml;

import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

public class LuckyMoneyOpenNotifyResponse extends LuckyMoneyBaseResponse {
    public static final String TAG = "LuckyMoneyOpenNotifyResponse";

    /**
     * Null until applyOpenNotify runs, and null whenever the response carried no XML.
     */
    public LuckyMoneyOpenNotify openNotify;

    public LuckyMoneyOpenNotifyResponse(BaseResponse2 response) {
        super(response);
        if (null != xml) {
            applyOpenNotify();
        } else {
            LogUtil.lme(TAG, "can not get xml.");
        }
    }

    /**
     * The input must be non-null, as the StringReader is created outside the try. The last
     * luckymoney start tag wins. On a parse error, the failure is logged and whatever was read so
     * far is returned.
     */
    public static LuckyMoneyOpenNotify parseOpenNotify(String xml) {
        LuckyMoneyOpenNotify notify = new LuckyMoneyOpenNotify();
        XmlPullParser element = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            element.setInput(stringReader);
            int eventType = element.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (LUCKY_MONEY_TAG.equals(element.getName())) {
                        notify.setMoneyID(element.getAttributeValue(null, ID_KEY));
                        notify.setOpenerUID(getLongAttribute(element, OPENER_KEY));
                        // The opener and sender display names go into the LID setters, and absent
                        // attributes yield null.
                        notify.setOpenerLID(element.getAttributeValue(null, OPENER_NAME_KEY));
                        notify.setSenderUID(getLongAttribute(element, SENDER_KEY));
                        notify.setSenderLID(element.getAttributeValue(null, SENDER_NAME_KEY));
                        notify.setChatID(getLongAttribute(element, CHAT_ID_KEY));
                        notify.setChatType(getIntAttribute(element, CHAT_TYPE_KEY));
                        notify.setTotalCount(getIntAttribute(element, TOTAL_COUNT_KEY));
                        notify.setRemainCount(getIntAttribute(element, REMAIN_COUNT_KEY));
                        notify.setType(getIntAttribute(element, TYPE_KEY));
                        notify.setXml(xml);
                    }
                }
                eventType = element.next();
            }
        } catch (Exception e) {
            LogUtil.lme(TAG, "create", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
        return notify;
    }

    /**
     * 生成xml
     */
    public static String toXml(LuckyMoneyOpenNotify openNotify) {
        // Only the two names pass through CommonUtil.escapeXml; the id and the numeric fields are
        // written as they are.
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(LUCKY_MONEY_TAG).append(" ");
        builder.append(ID_KEY).append("=").append("\"").append(openNotify.getMoneyID()).append("\" ");
        builder.append(OPENER_KEY).append("=").append("\"").append(openNotify.getOpenerUID())
                .append("\" ");
        builder.append(OPENER_NAME_KEY).append("=").append("\"")
                .append(CommonUtil.escapeXml(openNotify.getOpenerLID())).append("\" ");
        builder.append(SENDER_KEY).append("=").append("\"").append(openNotify.getSenderUID())
                .append("\" ");
        builder.append(SENDER_NAME_KEY).append("=").append("\"")
                .append(CommonUtil.escapeXml(openNotify.getSenderLID())).append("\" ");
        builder.append(CHAT_ID_KEY).append("=").append("\"").append(openNotify.getChatID())
                .append("\" ");
        builder.append(CHAT_TYPE_KEY).append("=").append("\"").append(openNotify.getChatType())
                .append("\" ");
        builder.append(TOTAL_COUNT_KEY).append("=").append("\"").append(openNotify.getTotalCount())
                .append("\" ");
        builder.append(REMAIN_COUNT_KEY).append("=").append("\"")
                .append(openNotify.getRemainCount()).append("\" ");
        builder.append(TYPE_KEY).append("=").append("\"").append(openNotify.getType())
                .append("\" ");
        // Unlike the finish notify builder, this one ends the element with a CRLF line break.
        builder.append("/>\r\n");
        return builder.toString();
    }

    /**
     * 处理 opennotify
     */
    public final void applyOpenNotify() {
        openNotify = parseOpenNotify(xml);
        // parseOpenNotify stores the XML only when it matched a luckymoney tag, so setting it
        // again here keeps the raw text even when no such tag was found.
        openNotify.setXml(xml);
        // The base message id from the response header is the one value not read from the XML
        // body.
        openNotify.setsBasementId(getBaseMsgId());
    }

    public LuckyMoneyOpenNotify getOpenNotify() {
        return openNotify;
    }
}
