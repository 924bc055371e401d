/*
 * Parses an XML diff response into room-level fields and a list of messages. The constructor reads
 * the is_forward header first, then parses the body only when it is non-empty. A room element sets
 * result, unread count, room id and the next ids; each element matched by the other name check
 * carries a Base64 body, which is decoded, parsed as a full response and, for msg_notify or
 * msg_sync commands, turned into a MessageInfo through AppInfoResponse.
 */
package app.message3;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.message4.MessageInfo;

/**
 * 消息获取差异包
 */
public class MsgGetDiffResponse extends BaseResponse2 {

    public final int isForward;

    public int result;
    public String roomId;
    public int unreadCount;
    public long nextMsgId;
    public long nextBaseMsgId;
    public final List<MessageInfo> messages = new ArrayList<>();

    public MsgGetDiffResponse(final app.response.BaseResponse2 response) {
        super(response);
        isForward = getHeaderInt("is_forward");
        // With no XML body, every parsed field keeps its Java default: result stays 0, roomId null
        // and messages empty.
        if (this.xml == null || this.xml.isEmpty()) {
            return;
        }
        parseResponse(this.xml);
    }

    /**
     * 解析响应包，构造消息列表
     *
     * @param xml 响应包中的xml信息
     */
    public final void parseResponse(final String xml) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            xmlPullParser.setInput(reader);
            int type = xmlPullParser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("room".equals(xmlPullParser.getName())) {
                            // If several room elements appear, the last one's values win; -1 and 0
                            // are the fallbacks passed for result and unread_count.
                            result = getIntAttributeOr(xmlPullParser, "result", -1);
                            unreadCount = getIntAttributeOr(xmlPullParser, "unread_count", 0);
                            roomId = getAttributeIfNotEmpty(xmlPullParser, "room_id");
                            nextBaseMsgId = getLongAttribute(xmlPullParser, "next_s_basemsgid");
                            nextMsgId = getLongAttribute(xmlPullParser, "next_s_msgid2");
                        } else if ("".equals(xmlPullParser.getName())) {
                            String body = getAttributeIfNotEmpty(xmlPullParser, "body");
                            if (!TextUtils.isEmpty(body)) {
                                byte[] bodyData = Base64.decode(body, Base64.DEFAULT);
                                app.response.BaseResponse2 response = app.response.BaseResponse2.parse2(bodyData);
                                // Bodies that parse to null or carry code 10000 are skipped, as
                                // are commands other than the two listed.
                                if (response != null && response.code != 10000) {
                                    if (response.command.equals("msg_notify") || response.command.equals("msg_sync")) {
                                        AppInfoResponse appInfoResponse = new AppInfoResponse(response);
                                        messages.add(appInfoResponse.sessionInfo);
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any exception ends parsing early; messages added before it stay in the list and the
            // error is only logged.
            LogUtil.e("LightMsgGetDiffResponse", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
