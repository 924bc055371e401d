/*
 * Handles lucky money messages by running the rich media split, then reading the title, des, url,
 * pic and time elements of the view XML into one JSON object. Each text is decoded before it is
 * stored, and des is stored as a nested JSON object rather than a string. Once the whole document
 * has been read, the object's JSON string becomes both the display text and the view object. Any
 * failure is logged and leaves the split result, with the XML segment as the view object. The
 * engine keeps the inherited version 6 for matching.
 */
package com.baidu.hi.xpmsg;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LuckMoneyAppMsgEngine extends RichMediaAppMsgEngine {

    private static final String TAG = "LuckMoneyAppMsgEngine";
    private static final String ENGINE_TYPE = "luckymoney";

    private static final long serialVersionUID = 1L;

    @Override
    public void processXsltResult(AppMsg appMsg, String xsltResult) {
        super.processXsltResult(appMsg, xsltResult);
        String viewXml = (String) appMsg.getViewObj();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(viewXml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // Fields are collected here and written back to the message only after the whole
            // document is read, so a failure partway through writes nothing.
            JSONObject dataObj = new JSONObject();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String eleName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {

                    switch (eleName) {
                    case "title":
                        String title = parser.nextText();
                        if (title == null) {
                            title = "";
                        }
                        title = CommonUtil.decodeText(title);
                        if (title != null) {
                            dataObj.put("title", title);
                        }
                        break;
                    case "des":
                        String desc = parser.nextText();
                        if (desc == null) {
                            desc = "";
                        }
                        desc = CommonUtil.decodeText(desc);
                        // Unlike the other fields, des must hold a JSON object; text that is not
                        // JSON throws and stops the whole conversion.
                        dataObj.put("des", new JSONObject(desc));
                        break;
                    case "url":
                        String url = parser.nextText();
                        if (url == null) {
                            url = "";
                        }
                        url = CommonUtil.decodeText(url);
                        if (url != null) {
                            dataObj.put("url", url);
                        }
                        break;
                    case "pic":
                        String pic = parser.nextText();
                        if (pic == null) {
                            pic = "";
                        }
                        pic = CommonUtil.decodeText(pic);
                        if (pic != null) {
                            dataObj.put("pic", pic);
                        }
                        break;
                    case "time":
                        String time = parser.nextText();
                        if (time == null) {
                            time = "";
                        }
                        time = CommonUtil.decodeText(time);
                        if (time != null) {
                            dataObj.put("time", time);
                        }
                        break;
                    default:
                        break;
                    }
                }

                eventType = parser.next();
            }
            // For view XML with title Hi and url u, this is a JSON string with keys title and url,
            // and it becomes both the display text and the view object.
            String dataStr = dataObj.toString();
            appMsg.setDisplayMsg(dataStr);
            appMsg.setViewObj(dataStr);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public String getDisplayType() {
        return AppMsg.DISPLAY_TYPE_LUCKY_MONER;
    }

    @Override
    public String getType() {
        return ENGINE_TYPE;
    }
}
