/*
 * Handles calendar messages by running the rich media split first, then replacing the display text
 * with a title built from calendar JSON held in the des element of the view XML. The view object
 * keeps the XML segment produced by the split. Any XML or JSON failure is logged and leaves the
 * rich media result in place.
 */
package com.baidu.hi.xpmsg;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;

import java.io.ByteArrayInputStream;

import calendar.strongremind.StrongRemindHelper;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CalendarAppMsgEngine extends RichMediaAppMsgEngine {

    private static final String TAG = "CalendarAppMsgEngine";
    private static final String ENGINE_TYPE = "calendar";
    /**
     * A declared calendar engine matches only when it asks for version 4 or lower.
     */
    private static final int VERSION = 4;

    private static final long serialVersionUID = 1L;

    @Override
    public void processXsltResult(AppMsg appMsg, String xsltResult) {
        super.processXsltResult(appMsg, xsltResult);
        String viewXml = (String) appMsg.getViewObj();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(viewXml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String eleName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("des".equals(eleName)) {
                        // The des text is decoded and then parsed as JSON; if several des elements
                        // occur, the last one sets the title.
                        String calStr = parser.nextText();
                        if (null == calStr) {
                            calStr = "";
                        }
                        String desc = CommonUtil.decodeText(calStr);
                        appMsg.setDisplayMsg(StrongRemindHelper.parseCalendar(new JSONObject(desc)).createTitle());
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public String getDisplayType() {
        return AppMsg.DISPLAY_TYPE_CALENDAR;
    }

    @Override
    public String getType() {
        return ENGINE_TYPE;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }
}
