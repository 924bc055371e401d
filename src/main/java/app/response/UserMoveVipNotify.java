/*
 * Builds the list of pinned chats from a vip notify body. Once a vip_list element is seen, each
 * later vip_info element becomes a ChatTopInfo with its chat type, chat id, set time and order,
 * marked as top. getVipList hides the null case from callers.
 */
package app.response;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserMoveVipNotify extends BaseResponse2 {
    public static final String RESPONSE_NAME = "UserMoveVipNotify";

    public List<ChatTopInfo> vipList;

    public UserMoveVipNotify(final BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        if (xml != null) {
            parse();
        }
    }

    public final void parse() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);

        try {
            parser.setInput(reader);
            // Never reset, so vip_info elements are taken anywhere after the first vip_list start
            // tag and ignored before it.
            boolean flag = false;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("vip_list".equals(parser.getName())) {
                        flag = true;
                        // A second vip_list replaces the list and drops the entries gathered under
                        // the first.
                        vipList = new ArrayList<>();
                    } else if ("vip_info".equals(parser.getName()) && flag) {
                        try {
                            ChatTopInfo chatTopInfo = new ChatTopInfo();
                            // A missing or non-numeric attribute throws NumberFormatException here
                            // or below; the inner catch skips only this entry, which is added
                            // last, and parsing continues.
                            int chatType = Integer.parseInt(parser.getAttributeValue(null, "chat_type"));
                            chatTopInfo.setChatType(chatType);
                            long chatId = Long.parseLong(parser.getAttributeValue(null, "chat_id"));
                            chatTopInfo.setChatId(chatId);
                            long topTime = Long.parseLong(parser.getAttributeValue(null, "set_time"));
                            chatTopInfo.setTopTime(topTime);
                            int order = Integer.parseInt(parser.getAttributeValue(null, "order"));
                            chatTopInfo.setTopOrder(order);
                            chatTopInfo.setIsTop(1);
                            vipList.add(chatTopInfo);
                        } catch (NumberFormatException e) {
                            LogUtil.e(RESPONSE_NAME, "", e);
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    @NonNull
    public List<ChatTopInfo> getVipList() {
        // Returns an immutable empty list when no vip_list was parsed, so callers never get null
        // but cannot add to that result.
        return vipList == null ? Collections.emptyList() : vipList;
    }
}
