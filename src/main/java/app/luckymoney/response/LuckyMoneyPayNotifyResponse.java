/*
 * Parses a lucky-money payment notification into a LuckyMoneyPayNotify. The constructor parses the
 * inherited XML when present and stamps the base message id onto the result as its timestamp.
 * Without XML, it logs an error and leaves payNotify null.
 */
package app.luckymoney.response;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import app.response.BaseResponse2;

import luckymoney.LuckyMoneyPayNotify;

import org.xmlpull.v1.XmlPullParser;

public class LuckyMoneyPayNotifyResponse extends LuckyMoneyBaseResponse {
    public static final String TAG = "LuckyMoneyPayNotifyResponse";

    public LuckyMoneyPayNotify payNotify;

    public LuckyMoneyPayNotifyResponse(BaseResponse2 response) {
        super(response);
        if (null != xml) {
            applyPayNotify();
        } else {
            LogUtil.lme(TAG, "can not get xml.");
        }
    }

    /**
     * Never returns null: the notify is created before parsing, and a parse error is only logged,
     * which keeps the fields read so far. The xml argument must be non-null because the
     * StringReader is built outside the try.
     */
    @NonNull
    public static LuckyMoneyPayNotify parsePayNotify(String xml) {
        XmlPullParser element = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        LuckyMoneyPayNotify notify = new LuckyMoneyPayNotify();
        try {
            element.setInput(stringReader);
            int eventType = element.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (LUCKY_MONEY_TAG.equals(element.getName())) {
                        // The numeric code attribute is mapped through LmChannelCode.parse before
                        // being stored.
                        notify.setCode(LmChannelCode.parse(getIntAttribute(element, CODE_KEY)));
                        notify.setMoneyId(element.getAttributeValue(null, ID_KEY));
                        notify.setChatId(getLongAttribute(element, CHAT_ID_KEY));
                        notify.setChatType(getIntAttribute(element, CHAT_TYPE_KEY));
                        // The amount comes from the total_money attribute.
                        notify.setAmount(getIntAttribute(element, TOTAL_MONEY_KEY));
                        notify.setXml(xml);
                    }
                }
                eventType = element.next();
            }
        } catch (Exception exception) {
            LogUtil.lme(TAG, "create", exception);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
        return notify;
    }

    public final void applyPayNotify() {
        payNotify = parsePayNotify(xml);
        // The header value is stored as the notify's timestamp.
        payNotify.setTimestamp(getBaseMsgId());
    }

    public LuckyMoneyPayNotify getPayNotify() {
        return payNotify;
    }
}
