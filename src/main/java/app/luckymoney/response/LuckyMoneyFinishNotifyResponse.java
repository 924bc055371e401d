/*
 * Turns a lucky-money finish notification into a LuckyMoneyFinishNotify and back. The constructor
 * takes the XML from the base class. When XML is present, it parses it and stamps the base message
 * id onto the result; when XML is absent, it only logs an error and finishNotify stays null.
 * Parsing and building are static, so other code can use them without a response. toXml writes
 * every attribute the parser reads, so a notify can round-trip through XML.
 */
package app.luckymoney.response;

import android.util.Xml;

import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

/**
 * Lucky Money Finish Notify Response
 */
public class LuckyMoneyFinishNotifyResponse extends LuckyMoneyBaseResponse {
    public static final String TAG = "LuckyMoneyFinishNotifyResponse";

    /**
     * Null until applyFinishNotify runs, and it stays null when the response carried no XML.
     */
    public LuckyMoneyFinishNotify finishNotify;

    public LuckyMoneyFinishNotifyResponse(BaseResponse2 response) {
        super(response);
        if (null != xml) {
            applyFinishNotify();
        } else {
            LogUtil.lme(TAG, "can not get xml.");
        }
    }

    /**
     * The input must be non-null, since the StringReader is created before the try block. Every
     * luckymoney start tag overwrites the fields, so the last one wins. If no tag appears, or
     * parsing throws, the error is logged and a default, partly filled notify is returned, never
     * null.
     */
    public static LuckyMoneyFinishNotify parseFinishNotify(String xml) {
        LuckyMoneyFinishNotify notify = new LuckyMoneyFinishNotify();
        XmlPullParser element = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            element.setInput(stringReader);
            int eventType = element.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (LUCKY_MONEY_TAG.equals(element.getName())) {
                        // getAttributeValue returns null for an absent attribute, so a missing id
                        // or sender name leaves null in the notify.
                        notify.setMoneyID(element.getAttributeValue(null, ID_KEY));
                        notify.setChatID(getLongAttribute(element, CHAT_ID_KEY));
                        notify.setChatType(getIntAttribute(element, CHAT_TYPE_KEY));
                        notify.setTotalCount(getIntAttribute(element, TOTAL_COUNT_KEY));
                        notify.setRemainCount(getIntAttribute(element, REMAIN_COUNT_KEY));
                        notify.setTotalMoney(getIntAttribute(element, TOTAL_MONEY_KEY));
                        notify.setType(getIntAttribute(element, TYPE_KEY));
                        notify.setSenderUID(getLongAttribute(element, SENDER_KEY));
                        notify.setSenderName(element.getAttributeValue(null, SENDER_NAME_KEY));
                        // The raw XML is stored only when a luckymoney tag was matched.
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
    public static String toXml(LuckyMoneyFinishNotify luckyMoney) {
        // Builds a single self-closing luckymoney element. Each attribute is followed by a space,
        // so a space always sits before the closing slash.
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(LUCKY_MONEY_TAG).append(" ");
        builder.append(ID_KEY).append("=").append("\"").append(escapeXml(luckyMoney.getMoneyID())).append("\" ");
        builder.append(TOTAL_COUNT_KEY).append("=").append("\"").append(luckyMoney.getTotalCount())
                .append("\" ");
        builder.append(SENDER_KEY).append("=").append("\"").append(luckyMoney.getSenderUID())
                .append("\" ");
        builder.append(SENDER_NAME_KEY).append("=").append("\"").append(escapeXml(luckyMoney.getSenderName()))
                .append("\" ");
        builder.append(REMAIN_COUNT_KEY).append("=").append("\"").append(luckyMoney.getRemainCount())
                .append("\" ");
        builder.append(TOTAL_MONEY_KEY).append("=").append("\"").append(luckyMoney.getTotalMoney())
                .append("\" ");
        builder.append(CHAT_TYPE_KEY).append("=").append("\"").append(luckyMoney.getChatType())
                .append("\" ");
        builder.append(CHAT_ID_KEY).append("=").append("\"").append(luckyMoney.getChatID())
                .append("\" ");
        builder.append(TYPE_KEY).append("=").append("\"").append(luckyMoney.getType()).append("\" ");
        builder.append("/>");
        return builder.toString();
    }

    /**
     * The ampersand is replaced first, so entities added by later steps are not escaped twice; for
     * example, a<b&c becomes a&lt;b&amp;c. A null value returns null, which StringBuilder appends
     * as the text null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    public final void applyFinishNotify() {
        finishNotify = parseFinishNotify(xml);
        // The parser always returns an object, so this setter never meets a null. The header value
        // is the only field not taken from the XML.
        finishNotify.setsBasementId(getBaseMsgId());
    }

    public LuckyMoneyFinishNotify getFinishNotify() {
        return finishNotify;
    }


}
