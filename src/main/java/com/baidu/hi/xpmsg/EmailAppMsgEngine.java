/*
 * Handles email messages by running the rich media split, then using the decoded text of the des
 * element in the view XML as both the display text and the view object. It keeps the inherited
 * version 6 for matching. Failures are logged and leave the split result unchanged.
 */
package com.baidu.hi.xpmsg;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class EmailAppMsgEngine extends RichMediaAppMsgEngine {
    private static final String ENGINE_TYPE = "email";

    private static final String TAG = "EmailAppMsgEngine";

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
                        String desc = parser.nextText();
                        if (desc == null) {
                            desc = "";
                        }
                        // If there are several des elements, the last one wins, because each one
                        // overwrites both fields.
                        desc = CommonUtil.decodeText(desc);

                        String content = desc;
                        appMsg.setDisplayMsg(content);
                        appMsg.setViewObj(content);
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
        return AppMsg.DISPLAY_TYPE_EMAIL;
    }

    @Override
    public String getType() {
        return ENGINE_TYPE;
    }
}
