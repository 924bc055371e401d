/*
 * Builds a red-packet entity from an XML snippet. getInstanceFromXml escapes line breaks, then
 * reads until the first closing luckymoney tag and copies the attributes of the luckymoney start
 * tag into a new instance. It returns null for empty input, a missing element or any parse
 * failure. Sender fields are read only when the type attribute is exactly "3", and
 * isLikeLuckyMoney tests the parsed int type for 3.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 红包实体
 */

public class LuckyMoneyEntity implements Serializable {

    /**
     * id
     */
    public String id;

    /**
     * 红包类型, 缺省为1
     */
    public int type;

    /**
     * 消息内容
     */
    public String message;

    /**
     * 红包来源内容
     */
    public String source;

    /**
     * 发送者ID, 仅type=3的红包需要此字段
     */
    public long senderId;

    /**
     * 发送者头像MD5, 仅type=3的红包需要此字段
     */
    public String senderHeaderMD5;

    /**
     * 发送者昵称, 仅type=3的红包需要此字段
     */
    public String senderName;

    /**
     * 类型为3的红包
     */
    private static final int LUCKY_MONEY_KIND_BROADCAST = 3;

    /**
     * UTF-8
     */
    private static final String UTF8 = "UTF-8";

    /**
     * TAG
     */
    private static final String TAG = "LuckyMoneyEntity";

    /**
     * Fixed so that Java serialization does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 2222413676147181510L;

    /**
     * 从xml格式的字符串中构建红包实体类对象
     *
     * @param xmlStr 传入的包含红包信息的xml字符串
     * @return LuckyMoneyEntity对象, 解析出错时返回null
     */
    public static LuckyMoneyEntity getInstanceFromXml(String xmlStr) {
        if (TextUtils.isEmpty(xmlStr)) {
            return null;
        }

        // 对换行符进行转义
        xmlStr = xmlStr.replaceAll("\n", "&#x0A;");
        // XML attribute-value normalization turns literal CR and LF into spaces, while character
        // references reach the attribute value as the real characters, so a multi-line message
        // keeps its breaks.
        xmlStr = xmlStr.replaceAll("\r", "&#x0D;");

        LuckyMoneyEntity luckyMoney = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), UTF8);

            int type = parser.getEventType();
            boolean shouldQuit = false;
            // The loop ends at END_DOCUMENT or at the first luckymoney end tag, so nothing after
            // it is read. A second luckymoney start tag before that end replaces the first
            // instance. An empty element such as <luckymoney id="a"/> still yields START_TAG then
            // END_TAG and stops the loop.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("luckymoney".equals(parser.getName())) {
                            luckyMoney = new LuckyMoneyEntity();
                            luckyMoney.id = parser.getAttributeValue(null, "id");
                            String typeStr = parser.getAttributeValue(null, "type");
                            // A missing type attribute defaults to 1. A non-numeric value such as
                            // "x" makes parseInt throw NumberFormatException, which the last catch
                            // takes, so the caller gets null rather than a partial entity.
                            typeStr = (typeStr == null) ? "1" : typeStr;
                            luckyMoney.type = Integer.parseInt(typeStr);
                            luckyMoney.message = parser.getAttributeValue(null, "message");
                            luckyMoney.source = parser.getAttributeValue(null, "source");
                            if (String.valueOf(LUCKY_MONEY_KIND_BROADCAST).equals(typeStr)) {
                                // A missing or non-numeric sender_uid throws from parseLong, and
                                // the whole parse then returns null.
                                luckyMoney.senderId = Long.parseLong(parser.getAttributeValue(null, "sender_uid"));
                                luckyMoney.senderHeaderMD5 = parser.getAttributeValue(null, "sender_header");
                                luckyMoney.senderName = parser.getAttributeValue(null, "sender_name");
                            }
                            LogUtil.i(TAG, "getInstanceFromXml::LuckyMoneyEntity->" + luckyMoney);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("luckymoney".equals(parser.getName())) {
                            shouldQuit = true;
                        }
                        break;

                    default:
                        break;
                }

                if (shouldQuit) {
                    break;
                }
                type = parser.next();
            }
            // Still null when no luckymoney start tag was seen before END_DOCUMENT.
            return luckyMoney;
        } catch (XmlPullParserException e) {
            LogUtil.e(TAG, "Parsing xml parser error.", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "Parsing xml io error.", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "getInstanceFromXml::Exception->" + e);
        }

        return null;
    }

    /**
     * 判断红包类型是不是type=3的红包
     *
     * @return true表示红包类型为3，false表示不是
     */
    public boolean isLikeLuckyMoney() {
        // Compares the parsed int, so an entity whose type attribute was absent and defaulted to 1
        // returns false.
        return type == LUCKY_MONEY_KIND_BROADCAST;
    }

    @NonNull
    @Override
    public String toString() {
        // Used by the parse log above; null string fields print as the text null.
        return "LuckyMoneyEntity{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", source='" + source + '\'' +
                ", senderId=" + senderId +
                ", senderHeaderMD5='" + senderHeaderMD5 + '\'' +
                ", senderName='" + senderName + '\'' +
                '}';
    }
}
