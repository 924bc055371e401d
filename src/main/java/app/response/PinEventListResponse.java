/*
 * Parses a list of pin events from an XML body. The items element supplies the list-level
 * timestamp, chat type and chat id, and each item element becomes a PinEventItem. Each attribute
 * overrides an item default only when it is non-blank. On an item, parseContent Base64-decodes
 * msgData into JSON and builds a PinEventContent, whose getClickUrl picks the first non-empty URL.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import crypto3.Base64Util;

public class PinEventListResponse extends BaseResponse2 {

    public static final String TAG = "PinEventListResponse";

    /**
     * Always non-null; empty when the body is null or contains no item elements.
     */
    public final List<PinEventItem> items;
    public long timestamp; //最近的时间戳
    public long chatId; //群聊id
    public int chatType; //会话类型

    public PinEventListResponse(BaseResponse2 response) {
        super(response);
        LogUtil.i(TAG, "PinChangeSessionListResponse::response" + response);
        this.xml = response.getXml();
        this.items = new ArrayList<>();
        if (this.xml != null) {
            parseItems();
        }
    }

    public final void parseItems() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("items".equals(parser.getName())) {
                            // Each list-level value is written only when its attribute is
                            // non-blank, so a missing one leaves the field at 0.
                            if(StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "timestamp"))) {
                                timestamp = BaseResponse2.getLongAttribute(parser, "timestamp");
                            }
                            if(StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                chatType = BaseResponse2.getIntAttribute(parser, "chat_type");
                            }
                            if(StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                chatId = BaseResponse2.getLongAttribute(parser, "chat_id");
                            }
                        }
                        if ("item".equals(parser.getName())) {
                            // A new item is added for every item element in document order, even
                            // one with no usable attributes.
                            PinEventItem item = new PinEventItem();
                            // Blank or missing attributes keep the constructor defaults; for
                            // example, an item without status keeps -1, and isSuccess returns
                            // false for it.
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "corp_id"))) {
                                item.corpId = BaseResponse2.getLongAttribute(parser, "corp_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "agent_id"))) {
                                item.agentId = BaseResponse2.getIntAttribute(parser, "agent_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                                item.chatId = BaseResponse2.getLongAttribute(parser, "chat_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_type"))) {
                                item.chatType = BaseResponse2.getIntAttribute(parser, "chat_type");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data_id"))) {
                                item.msgDataId = getAttributeIfNotEmpty(parser, "msg_data_id");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data"))) {
                                item.msgData = getAttributeIfNotEmpty(parser, "msg_data");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data"))) {
                                item.msgData = getAttributeIfNotEmpty(parser, "msg_data");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data_template"))) {
                                item.msgDataTemplate = getAttributeIfNotEmpty(parser, "msg_data_template");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data_type"))) {
                                item.msgDataType = BaseResponse2.getIntAttribute(parser, "msg_data_type");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "msg_data_tag"))) {
                                item.msgDataTag = getAttributeIfNotEmpty(parser, "msg_data_tag");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "status"))) {
                                item.status = BaseResponse2.getIntAttribute(parser, "status");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "createtime"))) {
                                item.createTime = BaseResponse2.getLongAttribute(parser, "createtime");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "timestamp"))) {
                                // The item's timestamp attribute goes to updateTimeStamp, kept
                                // apart from the updatetime attribute, which is read into
                                // updateTime below.
                                item.updateTimeStamp = BaseResponse2.getLongAttribute(parser, "timestamp");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "uuid"))) {
                                item.uuid = getAttributeIfNotEmpty(parser, "uuid");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "agent_name"))) {
                                item.agentName = getAttributeIfNotEmpty(parser, "agent_name");
                            }
                            if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "updatetime"))) {
                                item.updateTime = BaseResponse2.getLongAttribute(parser, "updatetime");
                            }
                            items.add(item);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }

    public static class PinEventItem {
        public long corpId;
        public int agentId;
        public long chatId;
        public int chatType;
        public String msgDataId;
        public String msgData;
        public String msgDataTemplate;
        public int msgDataType;
        public String msgDataTag;
        public int status;
        public long createTime;
        public long updateTimeStamp;
        public String uuid;
        public long updateTime;
        public String agentName;

        /**
         * Numeric fields start at -1 and strings at "", so an attribute missing from the XML can
         * be told apart from a value of 0.
         */
        public PinEventItem() {
            corpId = -1L;
            agentId = -1;
            chatId = -1L;
            chatType = -1;
            msgDataId = "";
            msgData = "";
            msgDataTemplate = "";
            msgDataType = -1;
            msgDataTag = "";
            status = -1;
            createTime = -1L;
            updateTimeStamp = -1L;
            uuid = "";
            updateTime = -1L;
            agentName = "";
        }

        /**
         * Decodes msgData as Base64, turns the bytes into a String with the platform default
         * charset and reads it as a JSON object. Returns null when that text is not a JSON object.
         * If a content entry is not an object, the exception comes after the result was created,
         * so a partly filled PinEventContent with null URLs is returned. A missing title becomes
         * "".
         */
        public PinEventContent parseContent() {
            String decodeMsg = new String(Base64Util.decode(msgData));
            PinEventContent pinEventContent = null;
            try {
                JSONObject jsonObject = new JSONObject(decodeMsg);
                pinEventContent = new PinEventContent();
                pinEventContent.title = jsonObject.optString("title", "");
                // A missing content array or clickurl object leaves contentList empty and the
                // URLs "".
                JSONArray contentArray = jsonObject.optJSONArray("content");
                pinEventContent.contentList = new ArrayList<>();
                for (int i = 0; contentArray != null && i < contentArray.length(); i++) {
                    JSONObject object = contentArray.getJSONObject(i);
                    pinEventContent.contentList.add(object);
                }
                JSONObject urlObject = jsonObject.optJSONObject("clickurl");
                if (urlObject == null) {
                    urlObject = new JSONObject();
                }
                pinEventContent.androidUrl = urlObject.optString("android", "");
                pinEventContent.hrefUrl = urlObject.optString("href", "");
                pinEventContent.allUrl = urlObject.optString("all", "");

            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
            return pinEventContent;
        }

        /**
         * Only status 0 counts as success; the default -1 and any other code do not.
         */
        public boolean isSuccess() {
            if (status == 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Holds a decoded pin event: a title, the raw content objects and up to three click URLs, all
     * filled by parseContent.
     */
    public static class PinEventContent {
        public String androidUrl;
        public String hrefUrl;
        public String allUrl;
        public List<JSONObject> contentList;
        public String title;

        /**
         * Prefers the Android URL, then href, then all, treating null and empty as absent. For
         * example, androidUrl "" and hrefUrl "h" give "h", and three empty values give "".
         */
        public String getClickUrl() {
            if (!TextUtils.isEmpty(androidUrl)) {
                return androidUrl;
            }
            if (!TextUtils.isEmpty(hrefUrl)) {
                return hrefUrl;
            }

            if (!TextUtils.isEmpty(allUrl)) {
                return allUrl;
            }

            return "";

        }
    }
}
