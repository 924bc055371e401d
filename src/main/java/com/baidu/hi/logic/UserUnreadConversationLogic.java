package com.baidu.hi.logic;

import android.content.ContentValues;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.command.MessageUnreadCommand;
import app.command.ProtocolRequest;
import app.db.ConversationDBUtil;
import app.response.BaseResponse2;
import app.response.MsgUnreadResponse;

/**
 * Conversations the user marks unread (or read again) on any device: msg:msg_unread and its notify
 * carry {@code <sessions><session chat_type chat_id unread_count/></sessions>}, and each session's
 * count is kept on its conversation as user_unread_count, with the time it changed.
 */
public class UserUnreadConversationLogic implements CommandReceiver {
    public static final String TAG = "UserUnreadConversationLogic";

    public static volatile UserUnreadConversationLogic instance;

    public static UserUnreadConversationLogic getInstance() {
        if (instance == null) {
            synchronized (UserUnreadConversationLogic.class) {
                if (instance == null) {
                    instance = new UserUnreadConversationLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        if (!(response instanceof MsgUnreadResponse) || response.xml == null
                || (originCommand instanceof MessageUnreadCommand && response.code != 200)) {
            return;
        }
        final String xml = response.xml;
        TaskExecutor.getInstance().execute(() -> storeSessions(xml));
    }

    /** Stores the user unread count of each session in the body on its conversation. */
    public void storeSessions(String xml) {
        ConversationDBUtil dao = ConversationDBUtil.getInstance();
        if (dao == null) {
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "session".equals(parser.getName())) {
                    ContentValues values = new ContentValues();
                    values.put("user_unread_count", BaseResponse2.getIntAttribute(parser, "unread_count"));
                    values.put("user_unread_time", System.currentTimeMillis());
                    dao.updateByChat(BaseResponse2.getLongAttribute(parser, "chat_id"),
                            BaseResponse2.getIntAttribute(parser, "chat_type"), values);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "storeSessions", e);
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>(2);
        keys.add(MessageUnreadCommand.getKey());
        keys.add(MessageUnreadCommand.getNotifyKey());
        return keys;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        MessageHelper.dispatchMessage(this, command);
    }
}
