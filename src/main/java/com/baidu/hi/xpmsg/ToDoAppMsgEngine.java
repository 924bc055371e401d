/*
 * Extends the rich-media engine: after the parent has handled the XSLT result, the view object it
 * leaves is read as XML. Each des element's text is decoded with CommonUtil and parsed by fastjson
 * into a Description. A non-empty title replaces the message's display text, and the decoded JSON
 * replaces the view object. A parsing failure is logged and keeps whatever the loop had set up to
 * that point.
 */
package com.baidu.hi.xpmsg;

import android.text.TextUtils;
import android.util.Xml;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * To-do messages: rich-media templates whose des element holds the to-do as JSON (Description);
 * the view keeps that JSON and the to-do's title becomes the display message.
 */
public class ToDoAppMsgEngine extends RichMediaAppMsgEngine {
    private static final String ENGINE_TYPE = "todo";
    private static final String TAG = "ToDoAppMsgEngine";
    private static final long serialVersionUID = 1L;

    /**
     * The to-do a message is about, as its JSON body carries it.
     */
    public static class Description implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Field names match the JSON keys, which fastjson maps through these getters and setters.
         */
        private long tdid;
        private String title;
        private int type;
        private int count_normal;
        private long edit_time;

        public long getTdid() {
            return tdid;
        }

        public void setTdid(long tdid) {
            this.tdid = tdid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount_normal() {
            return count_normal;
        }

        public void setCount_normal(int countNormal) {
            this.count_normal = countNormal;
        }

        public long getEdit_time() {
            return edit_time;
        }

        public void setEdit_time(long editTime) {
            this.edit_time = editTime;
        }
    }

    @Override
    public void processXsltResult(AppMsg appMsg, String xsltResult) {
        // Must come first, since the parent sets the view object read next.
        super.processXsltResult(appMsg, xsltResult);
        String viewXml = (String) appMsg.getViewObj();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(viewXml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "des".equals(parser.getName())) {
                    // nextText leaves the parser on the element's end tag, so the following next()
                    // carries on after it.
                    String desc = parser.nextText();
                    desc = CommonUtil.decodeText(desc == null ? "" : desc);
                    Description description = JSON.parseObject(desc, Description.class);
                    if (description != null && !TextUtils.isEmpty(description.getTitle())) {
                        appMsg.setDisplayMsg(description.getTitle());
                    }
                    // Set even when the title is empty or parsing gives null; with several des
                    // elements the last one wins.
                    appMsg.setViewObj(desc);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Only logged; the display message and view object keep what the loop had already set.
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public String getDisplayType() {
        return AppMsg.DISPLAY_TYPE_TODO;
    }

    @Override
    public String getType() {
        return ENGINE_TYPE;
    }
}
