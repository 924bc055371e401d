/*
 * Turns a pushed notification into watermark settings. The constructor copies the wrapped response
 * and runs parseWatermark only when the XML body is non-empty and the event header equals
 * refresh_watermark. parseWatermark walks the XML with a pull parser and builds a
 * WaterMarkGetResponse.Data from the attributes of each watermark element. Callers then read the
 * result through getWaterMarkData, which is null when the event did not match or no watermark
 * element was found.
 */
package com.baidu.hi.watermaker.entity;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

/**
 * 刷新水印Notify信息
 */

public class WatermarkRefreshNotify extends BaseResponse2 {

    public static final String TAG = "WatermarkNotify";

    /**
     * Only notifications whose event header equals this value are parsed.
     */
    public static final String REFRESH_EVENT = "refresh_watermark";

    public static final String WATERMARK_TAG = "watermark";

    /**
     * Each watermark element overwrites this, so with several elements the last one wins.
     */
    public WaterMarkGetResponse.Data data;

    public WatermarkRefreshNotify(BaseResponse2 response2) {
        super(response2);
        xml = response2.getXml();
        final String event = response2.getHeaderString("event");
        if (!TextUtils.isEmpty(xml) && REFRESH_EVENT.equals(event)) {
            parseWatermark(xml);
        }
    }

    /**
     * 获取刷新通知的事件名称
     *
     * @return String
     */
    public static String getRefreshEventName() {
        // A fixed routing name, separate from REFRESH_EVENT, which is instead compared with the
        // event header of the payload.
        return "xplatform:xplatform_refresh_notify";
    }

    public WaterMarkGetResponse.Data getWaterMarkData() {
        return data;
    }

    public final void parseWatermark(String xmlStr) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader reader = new StringReader(xmlStr);
        try {
            xmlPullParser.setInput(reader);
            int event = xmlPullParser.getEventType();
            // Advances one token per pass until END_DOCUMENT; only START_TAG events are examined.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    // 标签开始
                    case XmlPullParser.START_TAG:
                        if (WATERMARK_TAG.equals(xmlPullParser.getName())) {
                            final String fontType = getAttributeIfNotEmpty(xmlPullParser, "fontType");
                            final int fontSize = getIntAttribute(xmlPullParser, "fontSize");
                            final String fontColor = getAttributeIfNotEmpty(xmlPullParser, "fontColor");
                            final String fontMode = getAttributeIfNotEmpty(xmlPullParser,
                                    "fontMode");
                            final int angle = getIntAttribute(xmlPullParser, "angle");
                            final int transparency = getIntAttribute(xmlPullParser, "transparency");
                            final String text = getAttributeIfNotEmpty(xmlPullParser, "text");
                            // result is null because this parser reads no attribute for it.
                            data = new WaterMarkGetResponse.Data(null, fontType, fontSize, fontColor,
                                    fontMode, angle, transparency, text);
                        }
                        break;
                    default:
                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "WatermarkNotify#create: ", e);
        } finally {
            // Closing quietly keeps a close error from replacing the parse outcome.
            StreamUtil.closeQuietly(reader);
        }
    }
}
